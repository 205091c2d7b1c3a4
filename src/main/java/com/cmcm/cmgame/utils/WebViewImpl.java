/*
 * Wraps an Android WebView behind WebViewController for the H5 game screen. initView installs the
 * client, two JavaScript bridges and the settings; the other methods pass lifecycle, load and
 * script calls to the view, and most do nothing once destroyWebView clears the field. On a first
 * open, loadUrl hands the URL to FirstPacketLoader, and the inner client serves the loader's
 * intercepted responses through shouldInterceptRequest. H5WebViewClient drives the activity's
 * loading state and reports load timing and errors.
 */
package com.cmcm.cmgame.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.GameJs;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.LoadTimer;
import com.cmcm.cmgame.activity.RewardVideoJs;
import com.cmcm.cmgame.activity.WebErrorReporter;
import com.cmcm.cmgame.log.LogDispatcher;

import java.lang.reflect.Method;

public class WebViewImpl implements WebViewController {
    /**
     * Set to null by destroyWebView; most methods check for that.
     */
    private WebView webView;
    /**
     * Created in initView. loadUrl and the request interceptor read it, so initView must run
     * first.
     */
    private FirstPacketLoader preloader;

    public WebViewImpl(WebView webView) {
        this.webView = webView;
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public void initView(H5GameActivity activity) {
        // With no view, the preloader stays null as well.
        if (webView == null) {
            return;
        }
        preloader = new FirstPacketLoader(activity);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new H5WebViewClient(activity));
        RewardVideoJs rewardVideoJs = new RewardVideoJs(activity);
        // Each bridge is injected into page script as a global object under the given name
        // ("RewardVideo", "GameJs"), and both are built around the activity.
        webView.addJavascriptInterface(rewardVideoJs.new RewardVideoJsInterface(), "RewardVideo");
        GameJs gameJs = new GameJs(activity);
        webView.addJavascriptInterface(gameJs.new GameJsInterface(), "GameJs");
        configureSettings(webView);
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void setVisibility(int v) {
        if (webView != null) {
            webView.setVisibility(v);
        }
    }

    @Override
    public void loadUrl(String url) {
        // While the static first-open flag is set and the preload is not finished, the loader gets
        // the URL and this controller instead of the WebView. After that, URLs go straight to the
        // view.
        if (FirstPacketLoader.sFirstOpen && !preloader.isLoaded()) {
            preloader.load(url, this);
        } else {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    class H5WebViewClient extends WebViewClient {
        private H5GameActivity activity;
        /**
         * Game URL seen by the last onPageFinished; comparing against it means a reload of the
         * same game skips the start and finish reports.
         */
        private String lastUrl;
        private LoadTimer loadTimer;


        H5WebViewClient(H5GameActivity activity) {
            this.activity = activity;
            loadTimer = new LoadTimer();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * The preloader is asked only on a first open. A null answer falls back to the default
         * implementation, which fetches from the network.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request == null || request.getUrl() == null) {
                return super.shouldInterceptRequest(view, request);
            }
            if (FirstPacketLoader.sFirstOpen && preloader != null) {
                WebResourceResponse cache = preloader.shouldInterceptRequest(request.getUrl().toString());
                if (cache != null) {
                    return cache;
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogDispatcher.debug("gamesdk_WebViewClientN", "onPageStarted");
            super.onPageStarted(view, url, favicon);
            LogDispatcher.info("gamesdk_WebViewClientN", "onPageStarted is be called url is " + url);
            // Marks the page as not loaded and hides the view through the outer setVisibility.
            activity.setPageLoaded(false);
            setVisibility(View.INVISIBLE);
            // Start time for loadTimer, which onPageFinished reports against.
            loadTimer.setStartTime(System.currentTimeMillis());
            // The page-load start is reported only when the feature flag is on and the game URL
            // differs from the last finished one.
            if (GodsVisionConfig.isGodsVisionEnabled() && !TextUtils.equals(lastUrl, activity.getGameUrl())) {
                WebErrorReporter.reportPageLoad(activity.getGameName(), url, false);
            }
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogDispatcher.debug("gamesdk_WebViewClientN", "onReceivedSslError");
            // The default WebViewClient handling cancels the load, so an SSL error ends the
            // request; it is then reported.
            super.onReceivedSslError(view, handler, error);
            WebErrorReporter.reportSslError(view, error, activity.getGameName(), false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ignores callbacks that arrive after destroyWebView cleared the field.
            if (webView == null) {
                return;
            }
            // The scene is used as the request id; null becomes "".
            String requestId = activity.getScene() != null ? activity.getScene() : "";
            // For example, the first finish for game A compares lastUrl null with A and reports. A
            // reload of A then finishes with lastUrl equal to A and skips the report.
            if (!TextUtils.equals(lastUrl, activity.getGameUrl())) {
                loadTimer.reportLoading(activity.getGameName(), requestId, "pagefinish", activity.isX5());
            }
            activity.setPageFinished(true);
            // Progress is finished only while the loading UI is not hidden.
            if (!activity.isLoadingHidden()) {
                activity.finishProgress();
            }
            LogDispatcher.info("gamesdk_WebViewClientN", "onPageFinished is be called url is " + url);
            // Must stay after the comparison above; updating it first would stop the report from
            // ever firing.
            lastUrl = activity.getGameUrl();

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogDispatcher.debug("gamesdk_WebViewClientN", "onReceivedError");
            // The detailed log needs API 23 and the URL-only log needs API 21; below 21 nothing is
            // logged here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogDispatcher.info("gamesdk_WebViewClientN", "onReceivedError request url: "
                        + request.getUrl().toString() + " code: " + error.getErrorCode() + " desc: " + error.getDescription());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogDispatcher.info("gamesdk_WebViewClientN", "onReceivedError request url: "
                        + request.getUrl().toString());
            }

            // Only when no network is active does the activity show its refresh prompt with the
            // network-error text and icon. Every error is reported either way.
            if (!NetworkUtils2.isNetworkActive(GlobalConfig.getContext())) {
                activity.setPageLoaded(true);
                activity.setRefreshNotifyVisible(true);
                activity.getRefreshNotifyView().setRefreshText(R.string.cmgame_sdk_net_error_text);
                activity.getRefreshNotifyView().setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
            }
            WebErrorReporter.reportResourceError(request, error, activity.getGameName(), false);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebErrorReporter.reportHttpError(request, errorResponse, activity.getGameName(), false);
        }
    }

    @Override
    public void resumeWebview() {
        // resumeTimers acts on all WebViews in the process, not just this one.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void lowOnResume() {
        try {
            // Calls onResume through reflection. Any failure, including a null webView after
            // destroy, is caught and printed.
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; lowOnPause is the method that pauses the view.
     */
    @Override
    public void pauseWebView() {
    }

    @Override
    public void lowOnPause() {
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyWebView() {
        // Detaches the view from its parent, stops loading and removes its children before
        // destroy. On API 29 (Q) and above, destroy() is skipped unless the "destroyas10" config
        // flag is true, and the field is cleared either way. If the view has no parent, the cast
        // line throws, the catch logs it, and the field stays set.
        if (webView != null) {
            try {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.stopLoading();
                webView.removeAllViews();
                boolean destroyas10 = ConfigUtils
                        .getConfig("", "destroyas10", false, boolean.class);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || destroyas10) {
                    webView.destroy();
                }
                webView = null;
                LogDispatcher.debug("gamesdk_WebViewModule", "destroyWebView finish");
            } catch (Exception e) {
                e.printStackTrace();
                LogDispatcher.debug("gamesdk_WebViewModule", "destroyWebView exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void androidCallJs(@NonNull String jsMethod) {
        LogDispatcher.debug("gamesdk_WebViewModule", "androidCallJs jsMethod: " + jsMethod);
        try {
            if (webView != null) {
                // From API 19, evaluateJavascript runs the string with no result callback. Earlier
                // versions load it as a URL, so there jsMethod has to use the "javascript:"
                // scheme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(jsMethod, null);
                } else {
                    webView.loadUrl(jsMethod);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        // 强制开启缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDefaultTextEncodingName("UTF-8");
        // JavaScript and DOM storage are turned on before the path lookup, so a
        // NullPointerException in getFilesDir or getParentFile only skips setting the database
        // path.
        try {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            String dir = webView.getContext().getFilesDir().getParentFile().getPath();
            webSettings.setDatabasePath(dir + "/databases/");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Safe Browsing checks are turned off on API 26 and above.
            webSettings.setSafeBrowsingEnabled(false);
        }
    }


    @Override
    public boolean isX5() {
        // Always false here, because this class wraps the system WebView.
        return false;
    }
}
