package me.garbevo.money.util;

import android.os.Build;

/** The other name of {@link DeviceInfo}, plus the Flyme check. */
public class DeviceUtil extends DeviceInfo {

    public static boolean isFlyme() {
        return String.valueOf(Build.DISPLAY).toLowerCase().contains("flyme")
                || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
