/*
 * Sets up the AppConfig reporting tracker with a set of device and SDK parameters. initSdk turns
 * debug mode and reporting off, builds the parameters with buildInitParams, supplies a raw
 * resource stream and a ReportEnvironment, and calls AppConfig.init after all of these setters.
 */
package com.cmcm.cmgame;

import android.app.Application;
import android.content.ContentValues;

import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.talmetec.report.sdk.tracking.AppConfig;
import com.stats.report.sdk.tracking.env.ReportEnvironment;

public class SdkInitializer {

    public static void initSdk(Application application) {

        AppConfig.setDebugMode(false);
        ContentValues initParams = buildInitParams(application);
        ReportEnvironment reportEnvironment = new ReportEnvironment(application);

        AppConfig.setCustomId("https://report.example");
        AppConfig.setDatInputStream(application.getResources().openRawResource(R.raw.kfmt));
        AppConfig.setReportingEnabled(false);
        AppConfig.init(application, "gamemoneysdk_public", initParams,
                394,
                reportEnvironment);
    }

    public static ContentValues buildInitParams(Application application) {
        ContentValues params = new ContentValues();

        // Values the code does not read from the device, such as mcc, mnc, imei and mac, are sent
        // as fixed zeros or empty strings.
        params.put("xaid", DeviceInfo.getAndroidId(application));
        params.put("ver", com.app.util.DeviceInfo.getVersionCode(application));
        params.put("cn", GlobalConfig.getAppKey());
        params.put("mcc", 0);
        params.put("mnc", 0);
        params.put("brand", DeviceInfo.getPhoneBrand());
        params.put("model", DeviceInfo.getPhoneModel());
        params.put("api_level", DeviceInfo.getPhoneSDKByInt());
        DeviceInfo.PhoneOsInfo systemInfo = DeviceInfo.getPhoneOsData();
        String systemName = systemInfo.getName();
        // A null ROM name is sent as an empty string.
        if (systemName == null) {
            params.put("rom", "");
        } else {
            params.put("rom", systemName);
        }
        // Without a ROM version the ROM name is reported instead
        String systemVer = systemInfo.getVersion();
        // When the version and the name are both null, rom_ver is put as null.
        if (systemVer == null) {
            params.put("rom_ver", systemName);
        } else {
            params.put("rom_ver", systemVer);
        }
        params.put("iid", GlobalConfig.getSdkVersion());
        params.put("cube_ver", GameSdk.getVersion());
        // accountid and uptime are fixed values, not read at runtime.
        params.put("accountid", 0);
        params.put("uptime", 1000);
        params.put("imei", "");
        params.put("mac", "");
        return params;
    }
}
