package com.talmetec.report.sdk.tracking.model;

import java.util.List;

/**
 * One point table of the kfmt.dat file: its name, the raw line "name:tableId col:type ..." until it is
 * parsed, then the table id and the column definitions.
 */
public class DatItem {
    public String fileName;
    public String rawFields;
    public int tableId = -1;
    public List<String> fields;
}
