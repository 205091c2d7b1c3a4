package com.talmetec.report.sdk.tracking.model;

/** How the report client treats new events: send them, only store them, or drop them. */
public enum ConnectionState {
    OPEN, SAVE_ONLY, CLOSED
}
