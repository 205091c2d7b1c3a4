package me.garbevo.money.webview;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import me.garbevo.money.R;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.KeyboardUtil;
import me.garbevo.money.util.ToastUtil;

public class WebViewActivity$8 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WebViewActivity activity;

    WebViewActivity$8(WebViewActivity webViewactivity) {
        this.activity = webViewactivity;
    }

    @Override
    public void onClick(View paramView) {
        if (PatchProxy.proxy(new Object[]{paramView}, this, changeQuickRedirect, false, 785, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        AppConfig.setH5Url(this.activity.serverUrlEdit.getText().toString().trim());
        AppConfig.setApiUrl(this.activity.apiUrlEdit.getText().toString().trim());
        String str;
        if (this.activity.serverModeGroup.getCheckedRadioButtonId() == R.id.server_offline) {
            str = "1";
        } else {
            str = "0";
        }
        AppConfig.setH5SwitchMode(str);
        if ("0".equals(str)) {
            AppConfig.setH5Offline(this.activity.offlineCheckBox.isChecked());
        }
        AppConfig.save();
        ToastUtil.showToast("地址已修改, app重启后生效");
        KeyboardUtil.closeKeybord(this.activity);
        this.activity.drawerLayout.closeDrawers();
    }
}
