/*
 * Opens BrowserActivity for a page requested over the bridge. handle reads url and an optional
 * title and starts the activity only when the url is non-empty. When a callback is given it always
 * replies with a plain response, whether or not anything was opened. openBrowser and
 * openBrowserWithTitle build the same explicit intent, and the second also adds a title extra.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.browser.BrowserActivity;

import org.json.JSONObject;

public class OpenUrlHandler extends BaseMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    /**
     * Both fields are overwritten on every handle call: title is reset to empty and url to null
     * before the message is read, so values never carry over between messages.
     */
    private String url, title;

    public OpenUrlHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 845, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONObject arg = getData(data);
        String callbackId = getStringValueByField(data, "callbackId");
        title = "";
        url = null;
        if (arg.has("url")) {
            url = getStringValueByField(arg, "url");
        }
        if (arg.has("title")) {
            title = getStringValueByField(arg, "title");
        }
        // An absent or empty url skips the browser but still falls through to the reply.
        if (!TextUtils.isEmpty(url)) {
            openBrowserWithTitle(url, title);
        }

        if (callback != null) {
            String rspObj = makeResponse(callbackId);
            callback.onCallback(rspObj);
        }
    }

    public void openBrowser(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 846, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception from building or starting the intent is printed and swallowed, so the
        // caller gets no signal of failure.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openBrowserWithTitle(String url, String title) {
        if (PatchProxy.proxy(new Object[]{url, title}, this, changeQuickRedirect, false, 847, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            // An empty title is not put on the intent, so the intent then carries only url.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
