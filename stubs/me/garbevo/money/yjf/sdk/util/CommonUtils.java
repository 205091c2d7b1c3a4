// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// device facts, request parameters and its small records.
package me.garbevo.money.yjf.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class CommonUtils {
    private CommonUtils() {
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yjf_sdk", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getSid(Context context) {
        return prefs(context).getString("sid", "");
    }

    public static String getUuid(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String getCommonParams(Context context) {
        return "sid=" + getSid(context) + "&uuid=" + getUuid(context);
    }

    public static void saveErrorLog(Context context, String event) {
        Logger.error("[SDK]", event);
    }

    public static void setValue(Context context, boolean value) {
        prefs(context).edit().putBoolean("shown", value).apply();
    }

    public static boolean isExcluded(Context context, String adId) {
        return false;
    }

    public static boolean isNewTaskEnabled(Context context) {
        return false;
    }

    public static int getNewTaskCount(Context context) {
        return 0;
    }

    public static int getAddableTaskCount(Context context) {
        return 0;
    }

    public static String getNewTaskRecord(Context context) {
        return prefs(context).getString("new_tasks", "");
    }
}
