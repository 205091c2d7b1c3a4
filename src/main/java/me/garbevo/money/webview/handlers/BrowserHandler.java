/*
 * Bridge handler that opens BrowserActivity for a URL sent from JS, optionally with a title.
 * handle copies the message's url and title into fields and launches only when the url is
 * non-empty. It answers the callback either way, so JS hears back even when nothing opened.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.browser.BrowserActivity;

import org.json.JSONObject;

public class BrowserHandler extends BaseMessageHandler implements MessageHandler {

    private Activity activity;
    private String url;
    private String title;


    public BrowserHandler(Activity activity) {
        this.activity = activity;
    }


    /**
     * Launches BrowserActivity with only the "url" extra; any failure starting it is printed and
     * swallowed.
     */
    public void openBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void openBrowserWithTitle(String url, String title) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            // The "title" extra is added only when non-empty, so an empty title leaves
            // BrowserActivity without one.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void handle(JSONObject message, Callback callback) {
        JSONObject data = getData(message);
        String callbackId = getStringValueByField(message, "callbackId");

        // The fields are reset per message so a missing url or title does not reuse the previous
        // call's values.
        url = null;
        title = "";
        if (data.has("url")) {
            url = getStringValueByField(data, "url");
        }

        if (data.has("title")) {
            title = getStringValueByField(data, "title");
        }

        if (!TextUtils.isEmpty(url)) {
            openBrowserWithTitle(url, title);
        }

        // back to JS
        if (callback != null) {
            // Sent even when url was missing or empty and no page opened.
            String response = makeResponse(callbackId);
            callback.onCallback(response);
        }
    }
}
