package me.garbevo.money.webview;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.ToastUtil;

public class WebViewActivity$16 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;

    WebViewActivity$16(WebViewActivity webViewactivity) {
        this.activity = webViewactivity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 793, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        AppConfig.setH5Url("http://test.webapp.example/megatron/");
        AppConfig.setApiUrl("http://test.webapp.example/a/");
        activity.serverUrlEdit.setText("http://test.webapp.example/megatron/");
        activity.apiUrlEdit.setText("http://test.webapp.example/a/");
        AppConfig.save();
        ToastUtil.showToast("地址已修改, app重启后生效");
    }

}
