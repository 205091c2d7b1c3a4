package me.garbevo.money.webview;

import android.graphics.Color;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WebViewActivity$13 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;

    WebViewActivity$13(WebViewActivity webViewactivity) {
        this.activity = webViewactivity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 790, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity.statusColorHandler != null) {
            activity.statusColorHandler.setStatusBarColor(Color.BLUE);
        }
    }

}
