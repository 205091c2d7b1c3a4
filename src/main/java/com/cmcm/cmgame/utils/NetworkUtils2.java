package com.cmcm.cmgame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state, as the analytics' com.app.util.NetworkUtils2 reads it, and its type by name.
 */
public class NetworkUtils2 {

    public static boolean isNetworkAvailable(Context context) {
        return com.app.util.NetworkUtils2.isNetworkConnected(context);
    }

    public static boolean isNetworkActive(Context context) {
        return com.app.util.NetworkUtils2.isNetworkConnected(context);
    }

    /**
     * "wifi", "mobile", another type's name, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName().toLowerCase();
    }
}
