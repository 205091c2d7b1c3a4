/*
 * Accepts a bridge message and does nothing with it; the callback is never answered, so the
 * JavaScript side receives no reply.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class EmptyMessageHandler extends BaseMessageHandler implements MessageHandler {

    private Context context;

    public EmptyMessageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {

    }
}
