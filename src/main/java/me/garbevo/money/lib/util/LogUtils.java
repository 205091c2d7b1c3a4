package me.garbevo.money.lib.util;

import android.util.Log;

/** Debug logging that only speaks while isDebug is on (the backdoor page switches it). */
public class LogUtils {
	public static boolean isDebug = false;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
