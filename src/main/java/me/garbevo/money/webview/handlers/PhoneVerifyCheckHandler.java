/*
 * Holds a Context as a bridge handler, but handle does nothing with the message and sends no
 * reply, so the caller's callback is not invoked here.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class PhoneVerifyCheckHandler extends BaseMessageHandler implements MessageHandler {
    private Context context;

    public PhoneVerifyCheckHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject json, final Callback callback) {
    }
}
