/*
 * Forwards toast requests to ToastService. The constructor starts the service once with a shared
 * intent. Each valid message is packed into a ToastContent carrying text, timeout, callback id and
 * package, attached to that same intent under toastContent, and sent with another startService
 * call. The bridge reply is a plain response sent right away, not after the toast is shown.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.bean.ToastContent;

import org.json.JSONObject;

public class ToastHandler extends BaseMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * The intent is reused for every send, so each putExtra replaces the previous toastContent
     * value.
     */
    private Intent intent;

    public ToastHandler(Context context) {
        this.context = context;
        intent = new Intent(context, ToastService.class);
        this.context.startService(intent);
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 978, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONObject arg = getData(data);
        String callbackId = getStringValueByField(data, "callbackId");
        String message = null;
        if (arg.has("message")) {
            message = getStringValueByField(arg, "message");
        }
        long timeout = 0;
        if (arg.has("timeout")) {
            try {
                // timeout is parsed as an int and widened to long. A missing or unparseable value
                // leaves 0, and the exception is ignored.
                timeout = Integer.parseInt(getStringValueByField(arg, "timeout"));
            } catch (Exception e) {
            }
        }
        String pkg = "";
        if (arg.has("pkg")) {
            pkg = getStringValueByField(arg, "pkg");
        }
        // An empty or missing message is acknowledged without reaching the service.
        if (message == null || message.equals("")) {
            if (callback != null) {
                callback.onCallback(makeResponse(callbackId));
            }
            return;
        }

        ToastContent toast = new ToastContent();
        toast.time = timeout;
        toast.msgContent = message;
        toast.callbackId = callbackId;
        toast.pkg = pkg;
        sendToast(toast);

        if (callback != null) {
            callback.onCallback(makeResponse(callbackId));
        }
    }

    public void sendToast(ToastContent toast) {
        if (PatchProxy.proxy(new Object[]{toast}, this, changeQuickRedirect, false, 979, new Class[]{ToastContent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null toast returns early, so no startService call is made without content.
        if (toast == null) return;
        intent.putExtra("toastContent", toast);
        context.startService(intent);
    }
}
