/*
 * Starts the Tencent X5 browser core for the game SDK and later clears its web data. initX5Sdk
 * must run first. It stores the Application that cleanWebViewCookieAnd needs. Its callback records
 * whether X5 is in use, so getX5InitSuccess reads false until that callback reports true.
 */
package com.talrario.x5fit;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.cmcm.cmgame.utils.X5Utils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebStorage;

public class X5CmGameSdk {
    private static final String TAG = "gamesdk_X5CmGameSdk";

    /**
     * Set by initX5Sdk; while it is null, cleanWebViewCookieAnd returns false and touches nothing.
     */
    public static Application mApplication = null;
    private static boolean mX5InitSuccess = false; // 是否初始化X5成功

    public static void initX5Sdk(Application application) {
        Log.i(TAG, "X5CmGameSdk - initX5Sdk");

        // 回调监听
        mApplication = application;
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                // Both flags take the same value, so code reading either one sees the same result.
                mX5InitSuccess = isX5;
                X5Utils.mX5InitSuccess = isX5;
                Log.i(TAG, "initX5, onViewInitFinished => isX5: " + isX5);
            }

            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "initX5, onCoreInitFinished called");
            }
        });

        TbsCoreManager.initConfig(application);
    }

    public static boolean getX5InitSuccess() {
        return mX5InitSuccess;
    }

    /** 清理WebView的Cookie */
    public static boolean cleanWebViewCookieAnd() {
        if (null == mApplication) {
            return false;
        }
        try {
            // The sync manager must exist before getInstance().sync() is called in the
            // pre-Lollipop branch.
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(mApplication.getApplicationContext());
            com.tencent.smtt.sdk.CookieManager cookieManager = CookieManager.getInstance();
            // Both branches delete session and persistent cookies; they differ only in how the
            // removals are written out, with flush from API 21 and the sync manager below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // Web storage is cleared too, so a true result means cookies and storage were both
            // removed; any exception is printed and reported as false.
            WebStorage.getInstance().deleteAllData();
            Log.d(TAG,"X5CmGameSdk - cleanWebViewCookieAnd success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
