/*
 * Bridges a page request to run an app task. It reads task_id, package_name and task_type, tries
 * to launch the named app, and passes the launch result as "1" or "0" to AppTaskManager.startTask
 * together with itself. The callback id and callback are kept in static fields so that sendStatus
 * can reply later. A newer handle call therefore replaces the target of any reply still pending.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.util.AppTaskManager;

import org.json.JSONObject;

public class AppTaskHandler extends BaseMessageHandler implements MessageHandler {
    
    private static String TAG = AppTaskHandler.class.getSimpleName();
    private Context context;
    
    
    private AppTaskManager taskHelper;
    
    /**
     * Static, so every instance shares it and each handle call overwrites it.
     */
    public static String callbackId;
    
    public static Callback callback;
    
    
    public AppTaskHandler(Context context) {
        this.context = context;
        this.taskHelper = new AppTaskManager(this.context);
    }
    
    
    @Override
    public void handle(JSONObject msg, Callback callback) {
        JSONObject data = getData(msg);
        this.callbackId = getStringValueByField(msg, "callbackId");
        this.callback = callback;
        
        
        String task_id = null;
        if (data.has("task_id")) {
            task_id = getStringValueByField(data, "task_id");
        }
        
        String packageName = null;
        if (data.has("package_name")) {
            packageName = getStringValueByField(data, "package_name");
        }
    
        String task_type = null;
        if (data.has("task_type")) {
            task_type = getStringValueByField(data, "task_type");
        }
    
    
        // The launch outcome serves as the installed flag: it is true whenever the launch intent
        // could be started.
        boolean isInstall = openApp(packageName);
    
    
        // Passing this lets the task manager report back later through sendStatus.
        taskHelper.startTask(this, task_id,task_type, packageName, isInstall ? "1" : "0");
        
    }
    
    
    /**
     * Sends nothing until handle has stored a callback and a non-empty callback id.
     */
    public void sendStatus(int status) {
        // 通过callback 发状态，
        if (callback != null && !TextUtils.isEmpty(callbackId)) {
            callback.onCallback(makeResponseWithResults(callbackId, new Object[]{
                    "status", status
            }));
        }
    }
    
    /**
     * Any exception from looking up or starting the launch intent is logged and turned into false.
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
