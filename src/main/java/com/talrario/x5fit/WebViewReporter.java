/*
 * Turns WebView load events and errors into reports via ReportSender, tagging each with an action
 * code from 1 to 5 as the class comment lists. Start and success reports are always sent. The
 * three error kinds go through reportWebViewError, which drops them when NetworkUtils2 reports no
 * network. Each error handler extracts a URL and an error code from its own event types and
 * catches any Exception, so a failure while reading the event does not reach the WebView callback.
 */
package com.talrario.x5fit;

import android.os.Build;

import com.cmcm.cmgame.report.ReportSender;
import com.cmcm.cmgame.utils.NetworkUtils2;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView上报的actionName定义：
 * 1：开始加载
 * 2：加载成功
 * 3：WebView错误
 * 4：SSL错误
 * 5：HTTP错误
 */
public class WebViewReporter {
    /**
     * 1：开始加载
     */
    public static void reportLoadWebViewStart(String gameCode, String gameUrl, boolean isTimeout) {
        ReportSender.doReport(1, gameCode, gameUrl, isTimeout);
    }

    /**
     * 2：加载成功
     */
    static void reportLoadWebViewSuccess(String gameCode, String gameUrl, boolean isTimeout) {
        ReportSender.doReport(2, gameCode, gameUrl, isTimeout);
    }

    /**
     * 4：SSL错误
     */
    static void onReceivedSslError(WebView webView, SslError sslError, String gameCode, boolean isTimeout) {
        try {
            // The URL comes from the WebView, not from a request, and the message is empty; the
            // primary SSL error number becomes the code.
            reportWebViewError(4, gameCode, webView.getUrl(), "",
                String.valueOf(sslError.getPrimaryError()), isTimeout);
        } catch (Exception e) {
            //do nothing
        }
    }



    /**
     * 3：WebView错误
     */
    static void onReceivedError(WebResourceRequest webResourceRequest, WebResourceError error,
        String gameCode, boolean isTimeout) {
        try {
            String errorCode = String.valueOf(error.getErrorCode());
            // A null description throws here, and the error then goes unreported.
            String description = error.getDescription().toString();
            reportWebViewError(3, gameCode, webResourceRequest.getUrl().toString(),
                description, errorCode, isTimeout);
        } catch (Exception e) {
            //do nothing
        }
    }
    /**
     * 5：HTTP错误
     */
    public static void onReceivedHttpError(WebResourceRequest webResourceRequest,
        WebResourceResponse webResourceResponse, String gameCode, boolean isTimeout) {
        try {
            // The status code is sent as text, so 404 becomes "404", with an empty message.
            reportWebViewError(5, gameCode, webResourceRequest.getUrl().toString(),
                "", String.valueOf(webResourceResponse.getStatusCode()), isTimeout);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 5：HTTP错误
     */
    public static void onReceivedHttpError(android.webkit.WebResourceRequest webResourceRequest,
        android.webkit.WebResourceResponse webResourceResponse, String gameCode, boolean isTimeout) {
        try {
            // These getters exist only from API 21 on. Older devices still send a report, with an
            // empty URL and status.
            String requestUrl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                webResourceRequest.getUrl().toString() : "";
            String responseStatus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                String.valueOf(webResourceResponse.getStatusCode()) : "";
            reportWebViewError(5, gameCode, requestUrl, "", responseStatus, isTimeout);
        } catch (Exception e) {
            //do nothing
        }
    }

    private static void reportWebViewError(int actionName, String gameCode, String gameUrl,
        String errorMsg, String errorCode, boolean isTimeout) {
        // X5CmGameSdk.mApplication supplies the context for this check, so it has to be set before
        // errors are reported.
        boolean isNetworkAvailable = NetworkUtils2
            .isNetworkAvailable(X5CmGameSdk.mApplication);
        if (!isNetworkAvailable) {
            //无网络时不上报
            return;
        }
        ReportSender.doReportError(actionName, gameCode, gameUrl, errorMsg, errorCode,
            isTimeout);
    }

}
