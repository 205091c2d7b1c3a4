/*
 * Reads facts about the running app and its Wi-Fi link from Android system services: version name
 * and code, a channel meta-data value, a signature hash, the SSID and the Wi-Fi connection state.
 * The first four methods share one static Context taken from QKApplication; the two Wi-Fi methods
 * use the Context they are given. Every method first calls PatchProxy.proxy and, when that reports
 * isSupported, returns the patched result instead of running its own body. Lookup failures are
 * printed and turned into a fallback value rather than thrown.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import me.garbevo.money.QKApplication;

public class AppInfo2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read once during class initialisation, so QKApplication must already hold its context when
     * AppInfo2 is first touched.
     */
    private static Context context = QKApplication.getContext();

    public static String getAppVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 476, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks only for basic package info; if the app's own package cannot be found,
            // the trace is printed and null is returned.
            return packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public static int getAppVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 477, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // The integer build number; 0 is the fallback when the lookup fails.
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return 0;
        }
    }

    public static String getChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 478, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 128 is GET_META_DATA, which is what fills metaData; String.valueOf turns a
            // missing key into the text "null" and a numeric value into its decimal text.
            return String.valueOf(packageManager.getApplicationInfo(packageName, 128).metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    public static String getSignInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 479, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the first signature's hashCode is used, as decimal text. Any exception, including an empty array, gives "".
            return String.valueOf(packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].hashCode());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    public static String getSSID(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 480, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A missing service or missing connection info falls through to the empty string.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // strip the surrounding quotes of the SSID
                if (ssid.length() > 2 && ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
                    // For example, Home wrapped in quotes (six characters) becomes Home; a bare
                    // pair of quotes has length 2, skips this step and is returned unchanged by
                    // the next check.
                    return ssid.substring(1, ssid.length() - 1);
                }
                // WifiManager.UNKNOWN_SSID is what the platform reports when no name is available,
                // and it is mapped to the empty string.
                if (!WifiManager.UNKNOWN_SSID.equals(ssid)) {
                    return ssid;
                }
            }
        }
        return "";
    }

    public static boolean isWifiEnabled(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 481, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Any Wi-Fi state other than enabled, such as enabling or disabled, leaves this false
        // without querying ConnectivityManager.
        boolean isConnected = false;
        // This is true only when Wi-Fi is enabled and also connected.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            isConnected = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }
        return isConnected;
    }
}


//   手机app相关
