package com.weltazo.mengplus.js;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WeltaZoBridgeWebViewClient extends WebViewClient {
    private WeltaZoBridgeWebView webView;

    public WeltaZoBridgeWebViewClient(WeltaZoBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Log.i("pq", "url:" + url);
            // Decoding happens before the prefix checks. If UTF-8 were unsupported, the exception
            // is logged and the raw URL is matched instead.
            url = URLDecoder.decode(url, "UTF-8");
            Log.i("pq", "decode url:" + url);
        } catch (UnsupportedEncodingException e) {
            Log.i("pq", "URL UnsupportedEncodingException");
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) { // 批量发送消息
            webView.flushMessageQueue();
            return true;
        } else if (url.indexOf("sinaweibo://") != -1) {
            try {
                Uri uri = Uri.parse(url);
                Map<String, String> params = new HashMap<>();
                String[] paramArr = url.split("\\?");
                int length = paramArr.length;

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }

        } else if (url.indexOf("weixin://") != -1) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }

        } else if (url.indexOf("alipays://") != -1) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            // Every remaining scheme is opened through an external intent. Failures are swallowed
            // and the URL is still consumed.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    /**
     * The framework calls this overload from Android N (API 24) on. Only the two bridge prefixes
     * are intercepted here; every other URL, including third-party app schemes, goes to default
     * handling rather than to an intent.
     */
    @TargetApi(value = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) { // 如果是返回数据
                webView.handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) { // 批量发送消息
                webView.flushMessageQueue();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) { // 加载完
        super.onPageFinished(view, url);
        if ("WeltaZoWebViewJavascriptBridge.js" != null) {
            // Injects the bridge script by name through WeltaZoBridgeUtil after every finished
            // page load, so each new page in this WebView gets the bridge.
            WeltaZoBridgeUtil.webViewLoadLocalJs(view, "WeltaZoWebViewJavascriptBridge.js");
        }
        // Startup messages are dispatched only after the script above is injected. Setting the
        // list to null afterwards stops later page loads from dispatching them again.
        if (webView.getStartupMessage() != null) {
            for (WeltaZoMessage m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }


}
