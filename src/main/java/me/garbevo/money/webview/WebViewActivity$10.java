package me.garbevo.money.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import me.garbevo.money.util.ToastUtil;

public class WebViewActivity$10 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;
    final EditText text;

    WebViewActivity$10(WebViewActivity webViewactivity, EditText paramEditText) {
        this.activity = webViewactivity;
        this.text = paramEditText;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 787, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = text.getText().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("输入的阅读url不能为空");
            return;
        }
        if (activity.yueDuHandler != null) {
            activity.yueDuHandler.startReadBrowser(str, 0xFF3A3A3A, -1, 500L, "", "", 1);
        }
    }
}
