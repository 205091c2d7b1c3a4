/*
 * Static wrapper over one private SharedPreferences file named from the package name. init must
 * run first; until it does, writes are skipped and reads return -1.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class SpUtils {
    private static SharedPreferences prefs;

    /**
     * Must run before putLong or getLong.
     */
    public static void init(Context context) {
        if (context == null) {
            Logger2.error("init error ，context is null");
            return;
        }
        prefs = context.getSharedPreferences(context.getPackageName() + "_infoc_config_pref", Context.MODE_PRIVATE);
    }

    public static void putLong(String name, long value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (prefs != null) {
            // commit writes synchronously before returning.
            prefs.edit().putLong(name, value).commit();
        } else {
            Logger2.error("操作异常：SPUtils  mShardPreferences == null");
        }
    }

    /**
     * Returns 0 for an empty name or a missing key, and -1 only when init has not set up the
     * preferences.
     */
    public static long getLong(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (prefs != null) {
            return prefs.getLong(name, 0);
        }
        Logger2.error("操作异常：SPUtils.getLongValue  mShardPreferences == null");
        return -1;
    }
}
