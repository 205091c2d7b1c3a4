// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the web view its pages run in; the pages call the screen through the "JsCameCall" object.
package me.garbevo.money.win.offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebView extends WebView {
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    AdWebView(Context context, JsCameCall bridge, String unused) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(bridge, "JsCameCall");
    }
}
