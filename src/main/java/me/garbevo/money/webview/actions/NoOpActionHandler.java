/*
 * Handler that ignores every hit test and returns false, so the long click goes unconsumed.
 */
package me.garbevo.money.webview.actions;

import android.webkit.WebView;

public class NoOpActionHandler implements ActionHandler{

    @Override
    public boolean handleHitTest(WebView.HitTestResult mHitTestResult) {
        return false;
    }
}
