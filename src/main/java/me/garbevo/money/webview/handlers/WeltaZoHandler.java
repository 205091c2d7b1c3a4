/*
 * Starts the WeltaZo SDK for a resource named by the page. The resource_id and customData values
 * from the message update fields that persist between calls. On the UI thread, the SDK is then
 * initialized and started with the fixed app id and key, the resource id, and customData extended
 * with device identifiers. The reply status is 1 when the app id, resource id and app key are all
 * non-empty.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.weltazo.mengplus.common.utils.LogUtils;
import com.weltazo.mengplus.manager.WeltaZoManager;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.DeviceInfo;
import me.garbevo.money.util.GlideImageLoader2;
import me.garbevo.money.webview.WebViewActivity;

import org.json.JSONObject;

public class WeltaZoHandler extends BaseMessageHandler implements MessageHandler {
    
    private static String TAG = WeltaZoHandler.class.getSimpleName();
    private Context context;
    
    
    private final String appId = "YOUR_WELTAZO_APP_ID";
    /**
     * Starts empty, so nothing is launched until some message supplies resource_id; later calls
     * reuse the last value.
     */
    private String resourceId = "";
    private final String appKey = "YOUR_WELTAZO_APP_KEY";
    /**
     * Entries are written as key,value pairs separated by "|", and appendDeviceIds adds more in
     * the same form.
     */
    private String customData = "hideTabbar,true";
    
    
    public WeltaZoHandler(Context context) {
        this.context = context;
    }
    
    @Override
    public void handle(JSONObject msg, Callback callback) {
        JSONObject data = getData(msg);
        String cbId = getStringValueByField(msg, "callbackId");
        
        
        if (data.has("resource_id")) {
            resourceId = getStringValueByField(data, "resource_id");
        }
        
        if (data.has("customData")) {
            customData = getStringValueByField(data, "customData");
        }
        // The context must be a WebViewActivity, because the cast below is what gives access to
        // runOnUiThread.
        if (!TextUtils.isEmpty(resourceId)) {
            ((WebViewActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initWeltaZo(appId, resourceId, appKey, appendDeviceIds(customData));
                    WeltaZoManager.start(context);
                }
            });
        }
        
        if (callback != null) {
            int status = 0;
    
            // The status is computed from the three values alone, independent of whether the SDK
            // start succeeds.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(appKey)) {
                status = 1;
            }
            callback.onCallback(makeResponseWithResults(cbId, new Object[]{
                    "status", status
            }));
        }
    
    }
    
    /**
     * With the default customData, an oaid "X" and an android id "Y", this returns
     * "hideTabbar,true|oaid,X|android_id,Y". The oaid pair is added only when non-empty, while
     * android_id is always appended.
     */
    private String appendDeviceIds(String customData) {
        StringBuffer sb = new StringBuffer(customData);
        if (!TextUtils.isEmpty(AppConfig.getOaid())) {
            sb.append("|oaid," + AppConfig.getOaid());
        }
    
        sb.append("|android_id," + DeviceInfo.getAndroidId());
    
    
        LogUtils.e(TAG, "oaid：" + AppConfig.getOaid());
        return sb.toString();
    }
    
    /**
     * Passes GlideImageLoader2 to the SDK as its image loader alongside the ids, key and
     * customData.
     */
    private void initWeltaZo(String appId, String resourceId, String appKey, String customData) {
        WeltaZoManager.init(context, appId, resourceId, appKey, customData, new GlideImageLoader2());
    }
    
    
}
