/*
 * Receives the H5 page's revision string and hands it to the listener given at construction. It
 * then tells the page whether a non-empty revision is now held.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

/**
 * html 版本号更新
 */
public class SetRevHandler extends BaseMessageHandler implements MessageHandler {

    /**
     * Kept across calls: a message without "rev" re-reports the previous value, which starts as
     * "".
     */
    private String rev = "";
    private Context context;

    private H5VersionListener revisionListener;

    public SetRevHandler(Context context, H5VersionListener listener) {
        this.context = context;
        this.revisionListener = listener;
    }

    @Override
    public void handle(JSONObject json, Callback callback) {
        String callbackId = getStringValueByField(json, "callbackId");
        JSONObject data = getData(json);
        if (data.has("rev")) {
            rev = getStringValueByField(data, "rev");
        }
        // The listener is called on every message, even when no new revision arrived.
        if (revisionListener != null) {
            revisionListener.onRevision(rev);
        }
        if (callback != null) {
            boolean flag = false;
            if (!TextUtils.isEmpty(rev)) {
                flag = true;
            }
            callback.onCallback(makeResponseWithResults(callbackId, "status", flag ? 1 : 0));
        }
    }

    /**
     * Implemented by the creator to receive each revision value, which may be empty.
     */
    public interface H5VersionListener {
        void onRevision(String revision);
    }
}
