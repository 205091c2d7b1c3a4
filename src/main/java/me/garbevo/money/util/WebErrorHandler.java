/*
 * Switches a WebView and its ErrorView between two visibility states in response to WebView
 * loading callbacks. Both show methods post a message to a Handler instead of touching views, so
 * they can be called from any thread while the view changes run on the Looper of the thread that
 * built this object. Three connection error codes in onReceivedError bring up the error view, and
 * nothing here switches back, so callers invoke showWebView. The silent flag only mutes the
 * page-finished and HTTP-error callbacks.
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

import me.garbevo.money.ui.ErrorView;

/**
 * WebErrorHandler，处理访问网络的异常<br>
 */

public class WebErrorHandler {

    /**
     * 隐藏ErrorView， 显示WebView.
     */
    private static final int ERROR_VIEW_HIDE = 0;

    /**
     * 显示ErrorView， 隐藏WebView.
     */
    private static final int ERROR_VIEW_SHOW = 1;

    /**
     * WebView.
     */
    private WebView webView;

    /**
     * ErrorView.
     */
    private ErrorView errorView;

    /**
     * 构造器.
     *
     * @param webView   WebView.
     * @param errorView ErrorView.
     */
    public WebErrorHandler(WebView webView, ErrorView errorView) {
        this.webView = webView;
        this.errorView = errorView;
    }

    /**
     * 构造器.
     *
     * @param webView   WebView.
     * @param errorView ErrorView.
     * @param silent    Silent模式.
     */
    public WebErrorHandler(WebView webView, ErrorView errorView, boolean silent) {
        this.webView = webView;
        this.errorView = errorView;
        this.silent = silent;
    }

    /**
     * Built by the no-argument Handler constructor during field initialization, so it binds to the
     * constructing thread's Looper, and that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }
            // Each state makes exactly one of the two views visible; null views are skipped and
            // other message codes are ignored.
            if (msg.what == ERROR_VIEW_HIDE) {
                // 显示webview, 隐藏ErrorView.
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }

                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
            } else if (msg.what == ERROR_VIEW_SHOW) {
                // 隐藏webview, 显示ErrorView.
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }

                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Defaults to false, so the two-argument constructor leaves every callback active.
     */
    private boolean silent;

    //WebPageFinish.
    public void onPageFinished(WebView view, String url) {
        if (silent)
            return;
        int i = Build.VERSION.SDK_INT;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (silent)
            return;
        // The status is only logged; HTTP errors never switch to the error view.
        int code = errorResponse.getStatusCode();
        System.out.println("onReceivedHttpError code = " + code);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // Other codes leave the views as they are, and this check runs regardless of silent mode.
        if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
            //这些错误一般是连接不上的
            showErrorView();
        }

    }

    /**
     * 展示错误视图.
     */
    public void showErrorView() {
        handler.sendEmptyMessage(ERROR_VIEW_SHOW);
    }

    /**
     * 展示WebView.
     */
    public void showWebView() {
        handler.sendEmptyMessage(ERROR_VIEW_HIDE);
    }
}
