package me.garbevo.money.webview;

import android.view.View;
import android.widget.Button;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WebViewActivity$14 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;
    final Button button;

    WebViewActivity$14(WebViewActivity webViewactivity, Button paramButton) {
        this.activity = webViewactivity;
        this.button = paramButton;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 791, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.activity.menuLayout.getVisibility() == 0) {
            this.button.setText("显示底部栏");
            this.activity.menuLayout.setVisibility(View.GONE);
        } else {
            this.button.setText("隐藏底部栏");
            this.activity.menuLayout.setVisibility(View.VISIBLE);
        }
    }
}
