// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its preferences: app id, user, scores and records, kept in the app's preferences.
package me.garbevo.money.win.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class SdkPrefs {
    static String encryptKey = "";

    private SdkPrefs() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences("winads_" + file, Context.MODE_PRIVATE);
    }

    static void writePref(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    static String readPref(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    static boolean readBooleanPref(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    static void saveValue(Context context, String key, String value) {
        writePref(context, "values", key, value);
    }

    static String loadValue(Context context, String key) {
        return readPref(context, "values", key);
    }

    static void setAppId(Context context, String appId) {
        writePref(context, "app", "app_id", appId);
    }

    static String getAppId(Context context) {
        return readPref(context, "app", "app_id");
    }

    static String readKey(Context context) {
        return readPref(context, "app", "key");
    }

    /** The records of a kind, as one text; the second argument is unused. */
    static String readRecord(Context context, String kind) {
        return readPref(context, "record", kind == null ? "all" : kind);
    }

    static String getActivatedPackages(Context context, String unused) {
        return readPref(context, "record", "activated");
    }

    static String getDownloadedPackages(Context context, String unused) {
        return readPref(context, "record", "downloaded");
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
