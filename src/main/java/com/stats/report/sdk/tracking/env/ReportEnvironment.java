package com.stats.report.sdk.tracking.env;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.app.util.DeviceInfo;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.NetworkUtils2;

import java.util.Locale;

/**
 * What the game module tells the analytics SDK about the app and the device for its packet headers.
 */
public class ReportEnvironment extends com.talmetec.report.sdk.tracking.model.DeviceInfo {
    private final Application application;
    private final ContentValues commonFields = new ContentValues();

    public ReportEnvironment(Application application) {
        this.application = application;
    }

    @Override
    public String getAppId() {
        return GlobalConfig.getAppKey();
    }

    @Override
    public String getAppKey() {
        return GlobalConfig.getAppKey();
    }

    /** 1: Android. */
    @Override
    public short getPlatform() {
        return 1;
    }

    @Override
    public short getOsType() {
        return 1;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public int getScreenDensity() {
        return application.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getCarrier() {
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    @Override
    public String getNetworkType() {
        return NetworkUtils2.getNetworkType(application);
    }

    @Override
    public String getChannel() {
        return GlobalConfig.getAppKey();
    }

    @Override
    public String getMacAddress() {
        return "";
    }

    @Override
    public byte getFlags() {
        return 0;
    }

    @Override
    public short getPayloadType() {
        return 0;
    }

    @Override
    public String getExtra() {
        return "";
    }

    /** The android id folded to an int. */
    @Override
    public int getDeviceId() {
        return String.valueOf(DeviceInfo.getAndroidId(application)).hashCode();
    }

    @Override
    public String getSessionToken() {
        return "";
    }

    @Override
    public void onCommonFieldsLoaded() {
        commonFields.put("uid", GlobalConfig.getGameVersion());
    }

    @Override
    public ContentValues getCommonFields() {
        return commonFields;
    }
}
