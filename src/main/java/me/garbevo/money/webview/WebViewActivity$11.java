package me.garbevo.money.webview;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import me.garbevo.money.util.ToastUtil;

public class WebViewActivity$11 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;

    WebViewActivity$11(WebViewActivity webViewactivity) {
        this.activity = webViewactivity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 788, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity.pasteboardHandler != null) {
            ToastUtil.showToast("粘贴板内容为：" + activity.pasteboardHandler.getClipboardText(activity));
        }
    }
}
