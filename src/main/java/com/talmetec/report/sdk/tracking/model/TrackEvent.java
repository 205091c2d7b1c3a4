package com.talmetec.report.sdk.tracking.model;

import android.content.ContentValues;

/** One event for the report client: its routing type, the point table it belongs to and its values. */
public class TrackEvent {
    public int type;
    public String tableName;
    public ContentValues values;
}
