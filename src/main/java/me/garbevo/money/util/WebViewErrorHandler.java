/*
 * Switches the display between a WebView and an ErrorView. Connection failures reported through
 * the client callbacks show the error view, and showWebView brings the page back. Both requests go
 * through a Handler, so visibility changes run on the Looper of the thread that built this object.
 * quiet only mutes HTTP error logging.
 */
package me.garbevo.money.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.garbevo.money.ui.ErrorView;

/**
 * @Description: H5错误处理
 */
public class WebViewErrorHandler {

    private WebView webView;
    private ErrorView errorView;
    private static final int ERROR_VIEW_HIDE = 0;
    private static final int ERROR_VIEW_SHOW = 1;
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean quiet;

    public WebViewErrorHandler(WebView webView, ErrorView errorView) {
        this.webView = webView;
        this.errorView = errorView;
    }

    public WebViewErrorHandler(WebView webView, ErrorView errorView, boolean quiet) {
        this.webView = webView;
        this.errorView = errorView;
        this.quiet = quiet;
    }

    public void showWebView () {
        // Posts a message instead of changing visibility directly, so callers on any thread end up
        // on the handler's thread.
        handler.sendEmptyMessage(ERROR_VIEW_HIDE);
    }

    /**
     * Only host-lookup, connect and timeout errors show the error view; any other code leaves the
     * page visible.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_TIMEOUT:
                showErrorView();
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (quiet) {
            return;
        }
        // The status code is only printed; HTTP errors never switch to the error view.
        int code = errorResponse.getStatusCode();

        System.out.println("onReceivedHttpError code = " + code);
    }

    public void onPageFinished(WebView view, String url) {
        if (quiet) {
            return;
        }
    }

    public void showErrorView() {
        handler.sendEmptyMessage(ERROR_VIEW_SHOW);
    }

    /**
     * 切换 WebView 与错误页的显示
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg) {
                return;
            }

            // Message 0 shows the WebView and hides the error view; message 1 does the reverse. A
            // null view is skipped.
            switch (msg.what) {
                case ERROR_VIEW_HIDE:
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }

                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    break;
                case ERROR_VIEW_SHOW:
                    if (webView != null) {
                        webView.setVisibility(View.GONE);
                    }

                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
}
