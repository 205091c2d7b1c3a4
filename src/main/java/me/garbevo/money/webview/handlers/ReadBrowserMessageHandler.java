/*
 * Bridge handler that launches ReadBrowserActivity with a URL and display options taken from a JS
 * message. handle starts every option from a default and overrides each one present in the message
 * data. It then passes them to openReadBrowserWithTitle, which packs them into intent extras. The
 * callback is answered whether or not a page opened, and openReadBrowser builds the same intent
 * without the title extra.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.read.ReadBrowserActivity;

import org.json.JSONObject;

public class ReadBrowserMessageHandler extends BaseMessageHandler implements MessageHandler {
    private Activity activity;
    private String title;

    public ReadBrowserMessageHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * optInt yields 0 when the field is missing or not numeric, so a present but malformed value
     * becomes 0 instead of keeping the caller's default.
     */
    private static int getIntValueByField(JSONObject jsonObject, String field) {
        int result = 0;
        try {
            result = jsonObject.optInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void openReadBrowser(String url, int navFontColor, int navBackgroundColor, long updateInterval, String prompt_title, String prompt_subtitle, int is_statistic) {
        // An empty url returns before any intent is built.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setClass(activity, ReadBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("navFontColor", navFontColor);
            intent.putExtra("navBackgroundColor", navBackgroundColor);
            intent.putExtra("updateInterval", updateInterval);
            intent.putExtra("prompt_title", prompt_title);
            intent.putExtra("prompt_subtitle", prompt_subtitle);
            intent.putExtra("is_statistic", is_statistic);
            // Exceptions from starting the activity are swallowed silently, so JS cannot tell a
            // failed launch from a successful one.
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void openReadBrowserWithTitle(String url, int navFontColor, int navBackgroundColor, long updateInterval, String prompt_title, String prompt_subtitle, int is_statistic, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setClass(activity, ReadBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("navFontColor", navFontColor);
            intent.putExtra("navBackgroundColor", navBackgroundColor);
            intent.putExtra("updateInterval", updateInterval);
            intent.putExtra("prompt_title", prompt_title);
            intent.putExtra("prompt_subtitle", prompt_subtitle);
            intent.putExtra("is_statistic", is_statistic);
            // The "title" extra is added only when non-empty, so the activity gets no title key
            // for an empty one.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }


    @Override
    public void handle(JSONObject message, Callback callback) {
        JSONObject data = getData(message);
        String callbackId = getStringValueByField(message, "callbackId");

        // title is a field but is reset per message, so an earlier title never carries into a call
        // without one.
        title = "";
        String url;
        // Defaults used when a field is absent; the two colors are passed through as raw ints.
        int navFontColor = -12961222;
        int navBackgroundColor = -1;
        // -1 is sent as updateInterval when the message sets none.
        long updateInterval = -1;
        String prompt_title = "";
        String prompt_subtitle = "";
        int is_statistic = 1;

        // Without "url" nothing opens and only the callback runs. Example: data
        // {"url":"u","is_statistic":0} keeps both default colors, updateInterval -1 and empty
        // prompts. It sends is_statistic 0 and adds no title extra.
        if (data.has("url")) {
            url = getStringValueByField(data, "url");

            if (data.has("navFontColor")) {
                navFontColor = getIntValueByField(data, "navFontColor");
            }

            if (data.has("navBackgroundColor")) {
                navBackgroundColor = getIntValueByField(data, "navBackgroundColor");
            }

            if (data.has("updateInterval")) {
                // Read through the int helper, then widened to long for the extra.
                updateInterval = getIntValueByField(data, "updateInterval");
            }

            if (data.has("prompt_title")) {
                prompt_title = getStringValueByField(data, "prompt_title");
            }

            if (data.has("prompt_subtitle")) {
                prompt_subtitle = getStringValueByField(data, "prompt_subtitle");
            }

            if (data.has("is_statistic")) {
                is_statistic = getIntValueByField(data, "is_statistic");
            }

            if (data.has("title")) {
                title = getStringValueByField(data, "title");
            }

            openReadBrowserWithTitle(url, navFontColor, navBackgroundColor, updateInterval, prompt_title, prompt_subtitle, is_statistic, title);
        }

        // back to JS
        if (callback != null) {
            String response = makeResponse(callbackId);
            callback.onCallback(response);
        }
    }
}
