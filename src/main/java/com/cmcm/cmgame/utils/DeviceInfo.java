package com.cmcm.cmgame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Device facts and screen helpers; the ids come from the analytics' com.app.util.DeviceInfo.
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        return com.app.util.DeviceInfo.getAndroidId(context);
    }

    public static String getPhoneBrand() {
        return com.app.util.DeviceInfo.getBrand();
    }

    public static String getPhoneModel() {
        return com.app.util.DeviceInfo.getModel();
    }

    public static int getPhoneSDKByInt() {
        return com.app.util.DeviceInfo.getSdkInt();
    }

    /**
     * The ROM as the build names it: its display id and the system version.
     */
    public static PhoneOsInfo getPhoneOsData() {
        return new PhoneOsInfo(Build.DISPLAY, Build.VERSION.RELEASE);
    }

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Full screen: hides the status bar.
     */
    public static void dismissTaskBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Hides the navigation keys until the user swipes them back.
     */
    public static void dismissVirtualKey(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static class PhoneOsInfo {
        private final String name;
        private final String version;

        PhoneOsInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
