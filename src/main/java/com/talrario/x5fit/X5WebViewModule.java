/*
 * Adapts a Tencent X5 WebView to the SDK's WebViewController so H5GameActivity can drive a game
 * page. The view comes from the constructor; the no-argument form leaves it null, and most methods
 * then do nothing. initView must run before pages load: it sets view flags, the page client, two
 * JavaScript bridges and the web settings, then turns cookies on. destroyWebView detaches and
 * destroys the view and clears the field, so later guarded calls become no-ops.
 */
package com.talrario.x5fit;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.activity.GameJs;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.RewardVideoJs;
import com.cmcm.cmgame.utils.WebViewController;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

public class X5WebViewModule implements WebViewController {
    private static final String TAG = "gamesdk_X5WebViewModule";

    private WebView mWebView;

    public X5WebViewModule() {
        Log.d(TAG,"X5WebViewModule init");
    }

    public X5WebViewModule(final WebView webView) {
        Log.d(TAG,"X5WebViewModule init with view");
        mWebView = webView;
    }


    @Override
    public View getWebView() {
        return mWebView;
    }

    @Override
    public void initView(H5GameActivity h5GameActivity) {
        if (mWebView == null) {
            return;
        }
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        int webviewScrollStyle = 0;
        mWebView.setScrollBarStyle(webviewScrollStyle);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setWebViewClient(new GameWebViewClient(h5GameActivity));
        // Page scripts reach these objects as window.RewardVideo and window.GameJs; each inner
        // interface object is bound to an outer instance built with the activity.
        mWebView.addJavascriptInterface(new RewardVideoJs(h5GameActivity).new RewardVideoJsInterface(), "RewardVideo");
        mWebView.addJavascriptInterface(new GameJs(h5GameActivity).new GameJsInterface(), "GameJs");
        initWebSettings(mWebView);
        // Cookie acceptance is set on the shared CookieManager instance, not on this view.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mWebView != null) {
            mWebView.setVisibility(visibility);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void lowOnResume() {
        try {
            Method resume;
            // Reflection looks up a public no-argument onResume on the runtime class and invokes
            // it; any failure, including a failed lookup, is printed and not rethrown. lowOnPause
            // follows the same pattern.
            resume = mWebView.getClass().getMethod("onResume");
            resume.invoke(mWebView, (Object[])null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void lowOnPause() {
        try {
            Method pause;
            pause = mWebView.getClass().getMethod("onPause");
            pause.invoke(mWebView, (Object[])null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void resumeWebview() {
        if (mWebView != null) {
            mWebView.onResume();
            // Besides the view's own onResume, JavaScript timers are restarted so page scripts run
            // again.
            mWebView.resumeTimers();
        }
    }

    @Override
    public void pauseWebView() {
    }

    @Override
    public void destroyWebView() {
        if (mWebView != null) {
            // The cast and removeView expect the view to be attached to a ViewGroup; it is
            // detached before being destroyed.
            ViewGroup parent = (ViewGroup)mWebView.getParent();
            parent.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void androidCallJs(@NonNull String jsMethod) {
        try {
            Log.d(TAG, "androidCallJs jsMethod: " + jsMethod);
            if (mWebView != null) {
                // From API 19 the string runs as script with no result callback; below that it is
                // loaded as a URL, so it executes only with the javascript: scheme, e.g.
                // "javascript:foo()".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript( jsMethod, null);
                } else {
                    mWebView.loadUrl( jsMethod);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化webview 设置
     * @param webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setLoadsImagesAutomatically(true);

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAppCacheEnabled(true);// 启用或禁止使用应用程序缓存
        mWebSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 在API21及以上,处理mixed Content
            mWebSettings.setMixedContentMode(2);// 兼容模式：https页面只接受图片等被动的http内容
        }
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        try {
            // JavaScript and DOM storage are enabled before the path lookup, so they stay on even
            // if that lookup throws.
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            // The parent of the files directory is the app's data directory, so databases go into
            // its databases subfolder.
            String dir = webView.getContext()
                    .getFilesDir()
                    .getParentFile().getPath();
            mWebSettings.setDatabasePath(dir + "/databases/");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mWebSettings.setAllowFileAccess(true);
        // file: URLs may load, but from API 16 their scripts may not read other files or other
        // origins; both setters exist only from that level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Pinch zoom works through the built-in controls while their on-screen buttons stay
        // hidden.
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    @Override
    public boolean isX5() {
        // A null extension is taken to mean X5 is not backing this view; a missing or destroyed
        // view also counts as not X5.
        return mWebView != null && (mWebView.getX5WebViewExtension() != null);
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return mWebView != null ? mWebView.getX5WebViewExtension() : null;
    }

}
