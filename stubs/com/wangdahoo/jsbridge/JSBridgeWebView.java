// Stand-in for the JS-bridge library com.wangdahoo.jsbridge, rebuilt from its callers: a WebView set up
// for bridge pages.
package com.wangdahoo.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class JSBridgeWebView extends WebView {

    public JSBridgeWebView(Context context) {
        super(context);
        init();
    }

    public JSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JSBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
