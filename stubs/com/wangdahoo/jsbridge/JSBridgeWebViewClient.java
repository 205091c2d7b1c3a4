// Stand-in for the JS-bridge library com.wangdahoo.jsbridge, rebuilt from its callers: joins a
// JSBridgeWebView to its MessageDispatcher, injects the page-side bridge script after each page load and
// hands the handlers' replies back to the page.
package com.wangdahoo.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSBridgeWebViewClient extends WebViewClient {
    static final String SCHEME_QUEUE = "wvjbscheme://__WVJB_QUEUE_MESSAGE__";
    private static final String BRIDGE_ASSET = "WebViewJavascriptBridge.js";

    private final JSBridgeWebView webView;
    private final MessageDispatcher dispatcher;

    public JSBridgeWebViewClient(JSBridgeWebView webView, MessageDispatcher dispatcher) {
        this.webView = webView;
        this.dispatcher = dispatcher;
        dispatcher.setCallback(data -> webView.post(() -> webView.loadUrl(
                "javascript:WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(data) + ");")));
        webView.addJavascriptInterface(dispatcher, "MessageDispatcher");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(SCHEME_QUEUE)) {
            view.loadUrl("javascript:window.MessageDispatcher.onReceiveMessage(WebViewJavascriptBridge._fetchQueue());");
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String script = readBridgeScript();
        if (script != null) {
            view.loadUrl("javascript:" + script);
        }
    }

    private String readBridgeScript() {
        try (InputStream in = webView.getContext().getAssets().open(BRIDGE_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
