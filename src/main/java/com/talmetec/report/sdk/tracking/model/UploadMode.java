package com.talmetec.report.sdk.tracking.model;

/** Which networks uploads may use. */
public enum UploadMode {
    ONLY_WIFI, All
}
