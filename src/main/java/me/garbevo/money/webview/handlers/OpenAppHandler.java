/*
 * Launches another installed app named by the page's pkg field. It reports status 1 if that app's
 * launch intent could be started and 0 otherwise. When pkg is absent, nothing is opened and no
 * reply is sent.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class OpenAppHandler extends BaseMessageHandler implements MessageHandler {
    
    private static String TAG = OpenAppHandler.class.getSimpleName();
    
    private Context context;
    
    public OpenAppHandler(Context context) {
        this.context = context;
    }
    
    @Override
    public void handle(JSONObject src, Callback callback) {
        Log.e("OpenAppV2Handler", "我进入方法1");
        JSONObject data = getData(src);
        String cbId = getStringValueByField(src, "callbackId");
        
        if (data.has("pkg")) {
            String pkg = getStringValueByField(data, "pkg");
            // The app is opened only inside this check, so without a callback no launch happens at
            // all.
            if (callback != null) {
                int status = openApp(pkg) ? 1 : 0;
                callback.onCallback(makeResponseWithResults(cbId, new Object[]{"status", status}));
            }
        }
    }
    
    
    /**
     * Looks up the package's launcher intent and starts it; any exception during lookup or start
     * is logged and gives false.
     */
    public boolean openApp(String pkg) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(pkg);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }
}
