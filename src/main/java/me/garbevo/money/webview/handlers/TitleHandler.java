/*
 * Passes a title from the web page to the TitleListener given by the host, and replies with status
 * 1 when the title was non-empty and 0 otherwise.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class TitleHandler extends BaseMessageHandler implements MessageHandler {

    public interface TitleListener {
        public void updateTitle(String title);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private TitleListener listener;

    public TitleHandler(Context context, TitleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 990, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        String callbackId = getStringValueByField(data, "callbackId");

        JSONObject arg = getData(data);
        String title = "";
        if (arg.has("title")) {
            title = getStringValueByField(arg, "title");
        }
        // The listener is skipped when it is null or the title is empty, so an empty title never
        // reaches updateTitle.
        if (listener != null && !TextUtils.isEmpty(title)) {
            listener.updateTitle(title);
        }
        if (callback != null) {
            // The status reflects only the title; it is 1 even when no listener was set to receive
            // it.
            String rspObj = makeResponseWithResults(callbackId, new Object[]{"status", !TextUtils.isEmpty(title) ? 1 : 0});
            callback.onCallback(rspObj);
        }
    }
}
