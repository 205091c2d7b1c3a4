/*
 * Answers a bridge message by first calling DeviceInfo.getUUID with true, then passing the message
 * and callback unchanged to the base handler.
 */
package me.garbevo.money.webview.handlers;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.util.DeviceInfo;

import org.json.JSONObject;

public class UuidRefreshHandler extends BaseMessageHandler implements MessageHandler {

    @Override
    public void handle(JSONObject data, final Callback callback) {
        // The returned value is not used; only the call's effects matter, and they happen before
        // the base response is built.
        DeviceInfo.getUUID(true);

        super.handle(data, callback);
    }

}
