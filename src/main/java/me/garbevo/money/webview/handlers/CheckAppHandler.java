/*
 * Bridge handler that tells JS whether an app with a given package name is installed, answering
 * with an "installed" result of 1 or 0.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class CheckAppHandler extends BaseMessageHandler implements MessageHandler {
    private Context context;
    private static String TAG = "c";

    public CheckAppHandler(Context context) {
        this.context = context;
    }

    /**
     * getPackageInfo throws when the package is absent; that exception, like any other failure, is
     * logged and gives false.
     */
    public boolean isPackageInstalled(String uri) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(uri, 0);
            return packageInfo != null;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        return false;
    }

    @Override
    public void handle(JSONObject message, Callback callback) {
        String pkg = "";
        JSONObject data = getData(message);
        String callbackId = getStringValueByField(message, "callbackId");
        // A message without "pkg" gets no reply at all, and neither does one with a null callback.
        if (data.has("pkg")) {
            pkg = getStringValueByField(data, "pkg");

            if (callback != null) {
                // Example: a pkg naming an installed app yields the pair "installed", 1, while an
                // unknown name yields "installed", 0.
                String response = makeResponseWithResults(callbackId, new Object[]{"installed", isPackageInstalled(pkg) ? 1 : 0});
                callback.onCallback(response);
            }
        }
    }
}
