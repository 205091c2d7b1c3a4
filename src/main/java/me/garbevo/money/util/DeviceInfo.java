package me.garbevo.money.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import me.garbevo.money.QKApplication;

/**
 * Device identifiers sent with every API request. They go into HTTP headers, so each getter answers
 * printable ASCII and never null ("" when the system gives nothing). The UUID is made once and kept in
 * preferences until it is renewed on request.
 */
public class DeviceInfo {
    private static final String PREFS_NAME = "device";
    private static final String KEY_UUID = "uuid";

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            return ascii(tm == null ? null : tm.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return ascii(info == null ? null : info.getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return ascii(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getIP() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return ascii(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // no address to report
        }
        return "";
    }

    public static String getAndroidVersion() {
        return ascii(Build.VERSION.RELEASE);
    }

    public static String getUUID() {
        return getUUID(false);
    }

    /** The stored UUID; a new one is made and stored when there is none or when refresh is set. */
    public static synchronized String getUUID(boolean refresh) {
        SharedPreferences prefs = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, "");
        if (refresh || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** The Android id, or the UUID where the system gives none. */
    public static String getDeviceId(Context context) {
        String androidId = getAndroidId();
        return androidId.isEmpty() ? getUUID() : androidId;
    }

    private static Context context() {
        return QKApplication.getContext();
    }

    private static String ascii(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c >= 0x20 && c < 0x7f) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
