package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

import me.garbevo.money.util.DialogUtils;

/** JS "privateAgree": shows the user agreement and privacy policy dialog and answers status 1 when agreed, 0 when not. */
public class PrivateAgreeHandler extends BaseMessageHandler implements MessageHandler {
    private final Activity activity;

    public PrivateAgreeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(JSONObject message, final Callback callback) {
        JSONObject data = getData(message);
        final String callbackId = getStringValueByField(message, "callbackId");
        String title = getStringValueByField(data, "title");
        String content = getStringValueByField(data, "content");
        DialogUtils.showMsgDialog(activity, TextUtils.isEmpty(title) ? "用户协议与隐私政策" : title,
                TextUtils.isEmpty(content) ? "请阅读并同意用户协议与隐私政策后继续使用" : content,
                "同意", new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(View view) {
                        reply(callback, callbackId, 1);
                    }
                }, "不同意", new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(View view) {
                        reply(callback, callbackId, 0);
                    }
                });
    }

    private void reply(Callback callback, String callbackId, int status) {
        if (callback != null) {
            callback.onCallback(makeResponseWithResults(callbackId, "status", status));
        }
    }
}
