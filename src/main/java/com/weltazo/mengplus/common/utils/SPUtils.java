package com.weltazo.mengplus.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The portal module's settings, in its own preferences file. */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences prefs;

    private SPUtils(Context context) {
        prefs = context.getSharedPreferences("weltazo", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(WeltaZoUtils.getApp());
        }
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
