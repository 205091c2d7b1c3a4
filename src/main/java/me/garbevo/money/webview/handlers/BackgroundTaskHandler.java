/*
 * Starts an ImageSaver background download for the message's "url" and replies with a plain
 * response at once, without waiting for the download to finish. The url field is reset to null on
 * every call, so a message without "url" passes null to ImageSaver.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

import me.garbevo.money.collect.ImageSaver;

public class BackgroundTaskHandler extends BaseMessageHandler implements MessageHandler {

    private static final String TAG = "k";
    private Activity activity;
    private String url;

    public BackgroundTaskHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(JSONObject json, Callback callback) {
        JSONObject data = getData(json);
        String callbackId = getStringValueByField(json, "callbackId");

        url = null;
        if(data.has("url")){
            url = getStringValueByField(data, "url");
        }

        ImageSaver imageSaver = new ImageSaver(activity, url);
        imageSaver.downloadInBackground();

        if (callback != null) {
            callback.onCallback(makeResponse(callbackId));
        }
    }
}
