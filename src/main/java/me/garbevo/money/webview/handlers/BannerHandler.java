/*
 * Turns a bridge message into a call to the BannerListener supplied by the host, passing icon,
 * decoded url, a show flag and a type. It then replies with status 1 when show was true and 0
 * otherwise. Missing fields fall back to null, false or 0, so the listener is called for every
 * message.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerHandler extends BaseMessageHandler implements MessageHandler {

    public interface BannerListener {
        public void showBanner(String icon, String url, boolean show, int type);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private BannerListener listener;

    public BannerHandler(Context context, BannerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 980, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        String callbackId = getStringValueByField(data, "callbackId");

        JSONObject arg = getData(data);
        String icon = null;
        if (arg.has("icon")) {
            icon = getStringValueByField(arg, "icon");
        }

        String url = null;
        if (arg.has("url")) {
            try {
                // The url arrives percent-encoded and is decoded as UTF-8; for example, a%2Fb+c
                // becomes a/b c. If decoding fails, url stays null.
                url = URLDecoder.decode(getStringValueByField(arg, "url"),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        boolean show = false;
        if (arg.has("show")) {
            try {
                // A value that getBoolean cannot read leaves show false, and the error is only
                // printed.
                show = arg.getBoolean("show");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int type = 0;
        if (arg.has("type")) {
            try {
                // Likewise, a type that getInt cannot read leaves 0.
                type = arg.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listener.showBanner(icon, url, show, type);

        if (callback != null) {
            // The status echoes the show flag, not anything the listener did.
            String rspObj = makeResponseWithResults(callbackId, new Object[]{"status", show ? 1 : 0});
            callback.onCallback(rspObj);
        }
    }
}
