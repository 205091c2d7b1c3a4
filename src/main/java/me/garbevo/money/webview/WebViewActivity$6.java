package me.garbevo.money.webview;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import me.garbevo.money.R;

public class WebViewActivity$6 implements RadioGroup.OnCheckedChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;

    WebViewActivity$6(WebViewActivity webViewactivity) {
        this.activity = webViewactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (PatchProxy.proxy(new Object[]{group, checkedId}, this, changeQuickRedirect, false, 783, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (checkedId == R.id.server_offline) {
            activity.offlineCheckBox.setVisibility(View.INVISIBLE);
        } else {
            activity.offlineCheckBox.setVisibility(View.VISIBLE);
        }
    }

}
