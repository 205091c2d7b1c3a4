package com.talrario.x5fit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.BaseH5GameActivity;
import com.cmcm.cmgame.utils.FirstPacketManager;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GameWebViewClient extends WebViewClient {
    private static final String TAG = "gamesdk_WebViewClient";
    /**
     * Host screen. It receives the page callbacks and supplies the game id and debug flag for
     * error reports, and it is the Context used for intents and dialogs.
     */
    private BaseH5GameActivity activity;
    /**
     * May be null, in which case shouldInterceptRequest never serves cached files.
     */
    private FirstPacketManager packetManager;

    public GameWebViewClient(BaseH5GameActivity baseH5GameActivity, FirstPacketManager firstPacketManager) {
        this.activity = baseH5GameActivity;
        this.packetManager = firstPacketManager;
    }

    /**
     * Opens a stream on the app-specific external files path named by name. It returns null for an
     * empty name, for a null result from getExternalFilesDir (no usable external storage), or when
     * opening fails. The caller must close any stream returned.
     */
    private InputStream getFileStream(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File externalFilesDir = this.activity.getApplicationContext().getExternalFilesDir(name);
        if (externalFilesDir == null) {
            return null;
        }
        String absolutePath = externalFilesDir.getAbsolutePath();
        try {
            return new FileInputStream(absolutePath);
        } catch (FileNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getFileStream : ");
            sb.append(e.getMessage());
            Log.d(TAG, sb.toString());
            return null;
        }
    }

    /**
     * Hands the finished URL to the activity, which decides what a completed load means for the
     * game.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        this.activity.onGamePageFinished(url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Log.d(TAG, "onPageStarted");
        super.onPageStarted(webView, url, bitmap);
        this.activity.onGamePageStarted(url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Log.d(TAG, "onReceivedError");
        // The extra log line depends on the OS level: from M up it has the URL, error code and
        // description; from Lollipop up only the URL; below that nothing is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "onReceivedError request url: " + webResourceRequest.getUrl().toString() + " code: " + webResourceError.getErrorCode() + " desc: " + webResourceError.getDescription());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "onReceivedError request url: " + webResourceRequest.getUrl().toString());
        }
        // The activity is told first. The report is sent at any OS level, and WebErrorReporter
        // swallows exceptions from reading the request or error.
        this.activity.onGamePageError();
        WebErrorReporter.onReceivedError(webResourceRequest, webResourceError, this.activity.getGameId(), this.activity.isDebug());
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        WebErrorReporter.onReceivedHttpError(webResourceRequest, webResourceResponse, this.activity.getGameId(), this.activity.isDebug());
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Log.d(TAG, "onReceivedSslError");
        // Pages with an invalid certificate are not loaded
        sslErrorHandler.cancel();
        // super runs after cancel, so the load is already refused before the default handling. The
        // report then records the page URL and the primary SSL error as type 4.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        WebErrorReporter.onReceivedSslError(webView, sslError, this.activity.getGameId(), this.activity.isDebug());
    }

    /**
     * Every branch returns true, so the WebView never follows a navigation by itself. This method
     * either hands the link to another app, loads it explicitly, or drops it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.i(TAG, "shouldOverrideUrlLoading url: " + url);
        boolean isHttp = false;
        if (url.startsWith("weixin://")) {
            Activity baseH5GameActivity = this.activity;
            if (baseH5GameActivity == null || baseH5GameActivity.isFinishing()) {
                return true;
            }
            try {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception unused) {
                // Starting the intent throws when no app handles the scheme. The activity is
                // checked again before showing the dialog, because showing a dialog on a finishing
                // activity can fail.
                Activity baseH5GameActivity2 = this.activity;
                if (baseH5GameActivity2 != null && !baseH5GameActivity2.isFinishing()) {
                    new AlertDialog.Builder(this.activity).setTitle(R.string.cmgame_sdk_pay_title).setMessage(R.string.cmgame_sdk_membership_failed_no_wx_install).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }
            }
        } else {
            // Only URLs that begin with "http" (which includes "https") are loaded. Others, e.g.
            // "tel:123", return true and are ignored.
            if (url.startsWith("http") || url.startsWith("https")) {
                isHttp = true;
            }
            if (!isHttp) {
                return true;
            }
            Map<String, String> headers = new HashMap<>();
            // Payment pages on wx.tenpay.com get a Referer header taken from the stored h5pay_url
            // preference, with a fixed default. Other URLs load with no extra headers.
            if (url.contains("wx.tenpay.com")) {
                headers.put("Referer", PreferencesUtils.getString("h5pay_url", "https://payment.example"));
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }
        return true;
    }

    /**
     * Serves a request from the first-packet cache only when the manager exists, reports ready,
     * and openCachedFile returns a stream. Any miss falls back to the default loading.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (this.packetManager != null && this.packetManager.isReady()) {
            String url = webResourceRequest.getUrl().toString();
            // The MIME type comes from the URL ending. ".html" may be followed by a query, so
            // "a/index.html?v=2" gives text/html. ".js", ".css", ".png" and ".jpg" must end the
            // URL, so "a/main.js?v=2" gives "*".
            String mimeType = url.matches("(?:.+).html(\\?.*)?") ? "text/html" : url.endsWith(".js") ? "application/javascript" : url.endsWith(".css") ? "text/css" : url.endsWith(".png") ? "image/png" : url.endsWith(".jpg") ? "image/jpeg" : "*";
            FileInputStream stream = this.packetManager.openCachedFile(url);
            if (stream != null) {
                // The charset is utf-8 for every cached type, images included.
                return new WebResourceResponse(mimeType, "utf-8", stream);
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    /**
     * The String-URL overload does no cache lookup and defers to the default behavior.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);
    }
}
