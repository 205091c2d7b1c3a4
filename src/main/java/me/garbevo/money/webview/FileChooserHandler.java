/*
 * Contract for a file chooser driven by the WebView, with results and permission replies forwarded
 * from the hosting activity.
 */
package me.garbevo.money.webview;

import android.content.Intent;
import android.webkit.ValueCallback;

public interface FileChooserHandler {
    void onRequestPermissionsResult(int requestCode, int[] grantResults);

    boolean openChooser(ValueCallback valueCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
