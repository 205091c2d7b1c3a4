/*
 * Bridge handler that calls DeviceUtil.getUUID with true, then lets BaseMessageHandler's own
 * handle process the message and callback.
 */
package me.garbevo.money.webview.handlers;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.util.DeviceUtil;

import org.json.JSONObject;

public class ResetUuidHandler extends BaseMessageHandler implements MessageHandler {

    @Override
    public void handle(JSONObject message, Callback callback) {
        DeviceUtil.getUUID(true);
        super.handle(message, callback);
    }
}
