package com.talmetec.report.sdk.tracking.model;

import android.content.ContentValues;

/** What the host app tells the report SDK about itself and the device, for the packet header. */
public abstract class DeviceInfo {
    public abstract String getAppId();

    public abstract String getAppKey();

    public abstract short getPlatform();

    public abstract short getOsType();

    public abstract String getDeviceModel();

    public abstract int getScreenDensity();

    public abstract String getOsVersion();

    public abstract String getLanguage();

    public abstract String getCountry();

    public abstract String getCarrier();

    public abstract String getNetworkType();

    public abstract String getChannel();

    public abstract String getMacAddress();

    public abstract byte getFlags();

    public abstract short getPayloadType();

    public abstract String getExtra();

    public abstract int getDeviceId();

    public abstract String getSessionToken();

    public abstract void onCommonFieldsLoaded();

    public abstract ContentValues getCommonFields();
}
