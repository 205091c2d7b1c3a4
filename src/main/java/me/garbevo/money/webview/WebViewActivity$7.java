package me.garbevo.money.webview;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import me.garbevo.money.R;

public class WebViewActivity$7 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;

    WebViewActivity$7(WebViewActivity webViewactivity) {
        this.activity = webViewactivity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 784, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        activity.serverUrlEdit.setText("https://m.webapp.example/megatron/");
        activity.apiUrlEdit.setText("https://m.webapp.example/a/");
        activity.serverModeGroup.check(R.id.server_offline);
        activity.offlineCheckBox.setVisibility(View.INVISIBLE);
    }
}
