package me.garbevo.money.webview;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WebViewActivity$9 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;

    WebViewActivity$9(WebViewActivity webViewactivity) {
        this.activity = webViewactivity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 786, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity.downloadApkHandler != null) {
            activity.downloadApkHandler.clearDownloads();
        }
    }
}
