/*
 * Never handles a hit test: handleHitTest always returns false, so the long press is not consumed.
 */
package me.garbevo.money.webview.actions;

import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;

public class NullActionHandler implements ActionHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean handleHitTest(WebView.HitTestResult hitTestResult) {
        return false;
    }
}
