package com.weltazo.mengplus.common.utils;

import android.content.Context;

import me.garbevo.money.util.AppUsageUtils;

/** The host app's name, and other apps: installed or not, and launching one (through the app's AppUsageUtils). */
public class AppUtils {

    public static String getAppName() {
        Context app = WeltaZoUtils.getApp();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static boolean isInstallApp(String packageName) {
        return AppUsageUtils.isAppInstalled(packageName);
    }

    public static void launchApp(String packageName) {
        AppUsageUtils.openApp(packageName);
    }
}
