/*
 * Static lookups of app and device details from the package manager, resources, telephony service,
 * system settings and Build. Each one catches exceptions and returns a fallback instead: 0 for
 * numbers, an empty string for the language, and PARAM_ERROR for the other strings.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
	/**
	 * Returns 0 for a null context or when the package info cannot be read.
	 */
	public static int getVersionCode(Context context) {
		if (context != null) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static String getLanguage(Context context) {
		// A null context gives null, while a failed lookup gives an empty string.
		if (context == null) {
			return null;
		}
		String language = "";
		try {
			language = context.getResources().getConfiguration().locale.getLanguage();
		} catch (Exception e) {
		}
		return language;
	}

	/**
	 * The SIM operator string begins with the three-digit country code, so characters 3 and 4 are
	 * parsed as the network code; a shorter string or any failure gives 0.
	 */
	public static short getMnc(Context context) {
		try {
			String mnc = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			if (mnc != null && mnc.length() >= 5) {
				return Short.parseShort(mnc.substring(3, 5));
			}
		} catch (Exception e) {
		}
		return (short) 0;
	}

	public static String getAndroidId(Context context) {
		try {
			return Settings.System.getString(context.getContentResolver(), "android_id");
		} catch (Exception e) {
			return "PARAM_ERROR";
		}
	}

	public static int getSdkInt() {
		try {
			return Build.VERSION.SDK_INT;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getOsVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Exception e) {
			return "PARAM_ERROR";
		}
	}

	public static String getBrand() {
		try {
			return Build.BRAND;
		} catch (Exception e) {
			return "PARAM_ERROR";
		}
	}

	public static String getModel() {
		try {
			return Build.MODEL;
		} catch (Exception e) {
			return "PARAM_ERROR";
		}
	}
}
