package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fc.tjcpl.sdk.TJSDK;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

/**
 * Description:初始化
 */

public class TjSdkInitHandler extends BaseMessageHandler implements MessageHandler {

    private static String TAG = "x";
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    private String appId = "YOUR_APP_ID";
    private String appSecret = "YOUR_APP_SECRET";
    private String userId = "";

    public TjSdkInitHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 923, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        JSONObject obj = getData(data);
        String callbackid = getStringValueByField(data, "callbackId");
        if (obj.has("userId")) {
            userId = getStringValueByField(obj, "userId");
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 924, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (TextUtils.isEmpty(userId))
                    userId = ((int) (Math.random() * 1000000000)) + "";
                TJSDK.init(appId, appSecret, userId);
                TJSDK.show((Activity) context);

            }
        });

        if (callback != null)
            callback.onCallback(makeResponseWithResults(callbackid, new Object[]{"status", TextUtils.isEmpty(userId) ? 0 : 1}));
    }

}
