package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

/** JS "Share": shares the page's title, text and link through the system share sheet; status 0 when there is nothing to share. */
public class ShareHandler extends BaseMessageHandler implements MessageHandler {
    private Context context;

    public ShareHandler() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject message, Callback callback) {
        JSONObject data = getData(message);
        String callbackId = getStringValueByField(message, "callbackId");
        String title = getStringValueByField(data, "title");
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"title", "desc", "content", "url"}) {
            String value = getStringValueByField(data, field);
            if (!TextUtils.isEmpty(value)) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        int status = 0;
        if (context != null && text.length() > 0) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
            if (!TextUtils.isEmpty(title)) {
                send.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            Intent chooser = Intent.createChooser(send, "分享到");
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            status = 1;
        }
        if (callback != null) {
            callback.onCallback(makeResponseWithResults(callbackId, "status", status));
        }
    }
}
