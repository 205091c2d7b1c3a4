/*
 * Contract for answering a WebView file-chooser callback, with entry points for forwarded activity
 * and permission results.
 */
package me.garbevo.money.webview;

import android.content.Intent;
import android.webkit.ValueCallback;

public interface WebViewFileHandler {
    boolean handleFileChooser(ValueCallback callback);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, int[] grantResults);
}
