package me.garbevo.money.webview.handlers;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class ClipboardTextHandler extends BaseMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    public ClipboardTextHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 925, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        getData(data);
        String callbackid = getStringValueByField(data, "callbackId");
        if (callback != null)
            callback.onCallback(makeResponseWithResults(callbackid, new Object[]{"data", getClipboardText(context)}));
    }


    public String getClipboardText(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 926, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String text = "";
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            text = manager.getPrimaryClip().getItemAt(0).getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            // clear the clipboard once it has been read
            try {
                manager.setText(null);
            } catch (Exception e) {
            }

        } catch (Exception e) {
        }
        return text;
    }
}
