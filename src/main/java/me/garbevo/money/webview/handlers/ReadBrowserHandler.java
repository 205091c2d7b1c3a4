package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.read.ReadBrowserActivity;

import org.json.JSONObject;

public class ReadBrowserHandler extends BaseMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    private String title;

    public ReadBrowserHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 927, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONObject obj = getData(data);
        String callbackid = getStringValueByField(data, "callbackId");
        title = "";
        if (obj.has("url")) {
            String url = getStringValueByField(obj, "url");
            int navFontColor = 0xFF3A3A3A;
            int navBackgroundColor = 0xFFFFFFFF;
            long updateInterval = -1;

            if (obj.has("navFontColor"))
                navFontColor = getIntValueByField(obj, "navFontColor");
            if (obj.has("navBackgroundColor"))
                navBackgroundColor = getIntValueByField(obj, "navBackgroundColor");
            if (obj.has("updateInterval"))
                updateInterval = getIntValueByField(obj, "updateInterval");

            String prompt_title = "";
            if (obj.has("prompt_title"))
                prompt_title = getStringValueByField(obj, "prompt_title");
            String prompt_subtitle = "";
            if (obj.has("prompt_subtitle"))
                prompt_subtitle = getStringValueByField(obj, "prompt_subtitle");
            int is_statistic = 1;
            if (obj.has("is_statistic"))
                is_statistic = getIntValueByField(obj, "is_statistic");
            if (obj.has("title"))
                title = getStringValueByField(obj, "title");
            startReadBrowserWithTitle(url, navFontColor, navBackgroundColor, updateInterval, prompt_title, prompt_subtitle, is_statistic, title);
        }

        if (callback != null) callback.onCallback(makeResponse(callbackid));
    }

    private static int getIntValueByField(JSONObject obj, String field) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, field}, null, changeQuickRedirect, true, 928, new Class[]{JSONObject.class, String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        try {
            return obj.optInt(field);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * @param navFontColor       默认0xFF3A3A3A
     */
    public void startReadBrowser(String url, int navFontColor, int navBackgroundColor, long updateInterval, String prompt_title, String prompt_subtitle, int is_statistic) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(navFontColor), new Integer(navBackgroundColor), new Long(updateInterval), prompt_title, prompt_subtitle, new Integer(is_statistic)}, this, changeQuickRedirect, false, 929, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Long.TYPE, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;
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
            activity.startActivity(intent);
        } catch (Exception e) {
        }

    }

    public void startReadBrowserWithTitle(String url, int navFontColor, int navBackgroundColor, long updateInterval, String prompt_title, String prompt_subtitle, int is_statistic, String title) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(navFontColor), new Integer(navBackgroundColor), new Long(updateInterval), prompt_title, prompt_subtitle, new Integer(is_statistic), title}, this, changeQuickRedirect, false, 930, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Long.TYPE, String.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;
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
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
