package com.weltazo.mengplus.common.utils;

import android.content.Context;

/** Keeps the application context that the portal module's other utils work with. */
public class WeltaZoUtils {
    private static Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static Context getApp() {
        return app;
    }
}
