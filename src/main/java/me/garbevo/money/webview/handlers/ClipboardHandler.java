/*
 * Copies text sent from the JavaScript side into the system clipboard as a plain-text clip and
 * acknowledges the message. The callbackId is read from the outer message and the text from its
 * data object.
 */
package me.garbevo.money.webview.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.util.ToastUtil;

import org.json.JSONObject;

public class ClipboardHandler extends BaseMessageHandler implements MessageHandler {

    private Context context;

    public ClipboardHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        JSONObject rawData = getData(data);
        String callbackId = getStringValueByField(data, "callbackId");

        // Without a "content" field nothing is copied and no toast appears, but the callback still
        // receives an acknowledgement carrying callbackId.
        if (rawData.has("content")) {
            String content = getStringValueByField(rawData, "content");

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", content);
            clipboard.setPrimaryClip(clip);

            ToastUtil.showLongToast("复制成功！");
        }

        if (callback != null) {
            callback.onCallback(this.makeResponse(callbackId));
        }
    }
}
