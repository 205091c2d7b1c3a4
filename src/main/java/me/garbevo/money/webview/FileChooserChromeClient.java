/*
 * Routes every web-page file-chooser request to one WebViewFileHandler built from the activity as
 * a WebViewFileHandler2. getWebViewFileHandler exposes that same handler so activity and
 * permission results can be passed on to it.
 */
package me.garbevo.money.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {
    private String TAG = "QKWebChromeClient";

    private WebViewFileHandler webViewFileHandler;

    public FileChooserChromeClient(Activity activity){
        webViewFileHandler = new WebViewFileHandler2(activity);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        webViewFileHandler.handleFileChooser(uploadMsg);
    }

    /**
     * acceptType and capture are ignored; all three openFileChooser overloads make the same call.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        webViewFileHandler.handleFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        webViewFileHandler.handleFileChooser(uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The handler's boolean goes back to the WebView, which, on true, expects filePathCallback
        // to be answered later.
        return webViewFileHandler.handleFileChooser(filePathCallback);
    }

    public WebViewFileHandler getWebViewFileHandler() {
        return webViewFileHandler;
    }

}
