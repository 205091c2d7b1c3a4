package com.app.datacollect.utils;

import android.util.Log;

public class AppLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
