package me.garbevo.money.lib.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/** Page, event and error reports of the old screens, handed to the analytics SDK. */
public class ActivityReporter {
	private static final String TAG = "ActivityReporter";

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		LogUtils.d(TAG, "event " + eventId);
	}

	public static void reportError(Context context, Throwable error) {
		Log.e(TAG, "reported error", error);
	}
}
