package com.cmcm.cmgame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * The X5 (TBS) web view, used only when the app carries the X5 plug-in (com.talrario.x5fit) and
 * the TBS library; this app carries neither, so the game page uses the system WebView.
 */
public class X5Utils {
    private static final String X5_MODULE = "com.talrario.x5fit.X5WebViewModule";
    private static final String X5_WEB_VIEW = "com.tencent.smtt.sdk.WebView";

    private static boolean mX5InitSuccess;

    public static boolean isNeedInitX5() {
        return classOf(X5_MODULE) != null && classOf(X5_WEB_VIEW) != null;
    }

    public static View getX5WebView(Activity activity) {
        try {
            return (View) classOf(X5_WEB_VIEW).getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            LogDispatcher.error("gamesdk_x5", "getX5WebView", e);
            return null;
        }
    }

    public static WebViewController getIWebView(View x5WebView) {
        try {
            return (WebViewController) classOf(X5_MODULE).getConstructor(classOf(X5_WEB_VIEW)).newInstance(x5WebView);
        } catch (Exception e) {
            LogDispatcher.error("gamesdk_x5", "getIWebView", e);
            return null;
        }
    }

    public static void setMX5InitSuccess(boolean success) {
        mX5InitSuccess = success;
    }

    public static boolean getMX5InitSuccess() {
        return mX5InitSuccess;
    }

    /**
     * Clears the X5 web view's cookies and web storage, as WebCacheCleaner does for the system one.
     */
    public static void cleanCookieAndLocalStorage() {
        if (!isNeedInitX5()) {
            return;
        }
        try {
            Object cookies = classOf("com.tencent.smtt.sdk.CookieManager").getMethod("getInstance").invoke(null);
            cookies.getClass().getMethod("removeAllCookie").invoke(cookies);
            Object storage = classOf("com.tencent.smtt.sdk.WebStorage").getMethod("getInstance").invoke(null);
            storage.getClass().getMethod("deleteAllData").invoke(storage);
        } catch (Exception e) {
            LogDispatcher.error("gamesdk_x5", "cleanCookieAndLocalStorage", e);
        }
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
