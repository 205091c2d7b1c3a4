/*
 * Turns WebView load events into WebViewReport calls, tagging each with a numeric type. Type 1
 * comes from reportLoadWebViewStart, 2 from reportLoadWebViewSuccess, 3 from onReceivedError, 4
 * from onReceivedSslError and 5 from both onReceivedHttpError overloads. Error reports go through
 * reportWebViewError, which sends only while NetworkUtils finds a network for
 * X5CmGameSdk.mApplication. Every error entry swallows exceptions raised while reading the
 * request, error or response.
 */
package com.talrario.x5fit;

import android.os.Build;

import com.cmcm.cmgame.report.WebViewReport;
import com.cmcm.cmgame.utils.NetworkUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public class WebErrorReporter {
    /**
     * Sends the failing request URL, the error description as the message, and the error code as
     * text, e.g. -2 becomes "-2".
     */
    static void onReceivedError(WebResourceRequest webResourceRequest, WebResourceError webResourceError, String gameId, boolean isDebug) {
        try {
            String code = String.valueOf(webResourceError.getErrorCode());
            String description = webResourceError.getDescription().toString();
            reportWebViewError(3, gameId, webResourceRequest.getUrl().toString(), description, code, isDebug);
        } catch (Exception unused) {
        }
    }

    /**
     * Uses the WebView's current URL, not a request URL, with an empty message and the primary SSL
     * error as the code.
     */
    static void onReceivedSslError(WebView webView, SslError sslError, String gameId, boolean isDebug) {
        try {
            reportWebViewError(4, gameId, webView.getUrl(), "", String.valueOf(sslError.getPrimaryError()), isDebug);
        } catch (Exception unused) {
        }
    }

    /**
     * Start and success reports skip both the network check and the exception guard.
     */
    public static void reportLoadWebViewStart(String gameId, String url, boolean isDebug) {
        WebViewReport.doReport(1, gameId, url, isDebug);
    }

    static void reportLoadWebViewSuccess(String gameId, String url, boolean isDebug) {
        WebViewReport.doReport(2, gameId, url, isDebug);
    }

    /**
     * Overload for the platform android.webkit types. Below Lollipop the URL and the status are
     * both sent as "", so a report still goes out with the game id.
     */
    public static void onReceivedHttpError(android.webkit.WebResourceRequest webResourceRequest, android.webkit.WebResourceResponse response, String gameId, boolean isDebug) {
        try {
            String str = "";
            reportWebViewError(5, gameId, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? webResourceRequest.getUrl().toString() : str, str, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? String.valueOf(response.getStatusCode()) : str, isDebug);
        } catch (Exception unused) {
        }
    }

    public static void onReceivedHttpError(WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse, String gameId, boolean isDebug) {
        try {
            reportWebViewError(5, gameId, webResourceRequest.getUrl().toString(), "", String.valueOf(webResourceResponse.getStatusCode()), isDebug);
        } catch (Exception unused) {
        }
    }

    /**
     * Drops the report with no retry when there is no network, so errors raised offline are never
     * sent.
     */
    private static void reportWebViewError(int type, String gameId, String errorUrl, String msg, String code, boolean isDebug) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(X5CmGameSdk.mApplication);
        if (isNetworkAvailable) {
            WebViewReport.doReportError(type, gameId, errorUrl, msg, code, isDebug);
        }
    }
}
