/*
 * Answers whether uploading is allowed now under the upload mode from AppConfig. ONLY_WIFI needs
 * Wi-Fi to be available, All needs an active connected network of any kind, and any other mode
 * refuses. A null context or missing ConnectivityManager counts as no network.
 */
package com.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmetec.report.sdk.tracking.AppConfig;

public final class NetworkUtils2 {
    /**
     * Uses isAvailable rather than isConnected, so Wi-Fi that is usable but not yet connected
     * counts.
     */
    private static boolean isWifiConnected(Context context) {
        boolean available = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = null;
            if (cm != null) {
                wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            if (wifiInfo != null) {
                available = wifiInfo.isAvailable();
            }
        }
        return available;
    }

    /**
     * Connected means an active network exists and reports isConnected; an exception from the
     * system service is logged and read as disconnected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (cm != null) {
                networkInfo = cm.getActiveNetworkInfo();
            }
            if (networkInfo == null || !networkInfo.isConnected()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger2.logException(e);
            return false;
        }
    }

    /**
     * The mode is read on every call, so a change in AppConfig applies to the next check.
     */
    public static boolean isNetworkAllowed(Context context) {
        switch (AppConfig.getUploadMode()) {
            case ONLY_WIFI:
                if (isWifiConnected(context)) {
                    return true;
                }
                return false;
            case All:
                if (isNetworkConnected(context)) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
