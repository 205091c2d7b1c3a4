/*
 * WebView chrome client that sends every file-chooser request, from the old openFileChooser
 * overloads or from onShowFileChooser, to one DefaultFileChooserHandler created for the given
 * activity.
 */
package me.garbevo.money.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class QkWebChromeClient extends WebChromeClient {

    private String TAG="QKWebChromeClient";
    private FileChooserHandler webViewFileHandler;

    public QkWebChromeClient(Activity activity){
        webViewFileHandler=new DefaultFileChooserHandler(activity);
    }

    /**
     * The host passes activity and permission results to this handler so it can finish the
     * chooser.
     */
    public FileChooserHandler getWebViewFileHandler(){
        return webViewFileHandler;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        webViewFileHandler.openChooser(uploadMsg);
    }

    /**
     * Each overload ignores the accept type and capture hints, and its single-Uri callback goes
     * through the same chooser.
     */
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        webViewFileHandler.openChooser(valueCallback);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        webViewFileHandler.openChooser(valueCallback);
    }

    /**
     * Returns false when the callback is null or there is no activity, and the WebView then treats
     * the request as not handled.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return webViewFileHandler.openChooser(filePathCallback);
    }

}
