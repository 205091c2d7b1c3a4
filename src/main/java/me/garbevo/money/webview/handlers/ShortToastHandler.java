/*
 * Shows the message from a bridge request as a Toast on the given context and acknowledges the
 * request with a plain response.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class ShortToastHandler extends BaseMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    public ShortToastHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 981, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONObject arg = getData(data);
        String callbackId = getStringValueByField(data, "callbackId");
        String message = null;
        if (arg.has("message")) {
            message = getStringValueByField(arg, "message");
        }
        // An absent or empty message skips the toast but still acknowledges, so the caller gets
        // the same reply either way.
        if (message == null || message.equals("")) {
            if (callback != null) {
                callback.onCallback(makeResponse(callbackId));
            }
            return;
        }
        // The toast is shown with LENGTH_LONG and is created on whichever thread runs handle.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        if (callback != null) {
            callback.onCallback(makeResponse(callbackId));
        }
    }
}
