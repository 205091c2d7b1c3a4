/*
 * Contract for reacting to a WebView hit test; returning true means the event was handled.
 */
package me.garbevo.money.webview.actions;

import android.webkit.WebView;

public interface ActionHandler {
    boolean handleHitTest(WebView.HitTestResult mHitTestResult);
}
