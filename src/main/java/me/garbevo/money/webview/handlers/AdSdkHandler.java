/*
 * Handles a web-page bridge message that picks an ad channel. It reads the optional ad_sdk and
 * business_type values from the message data and keeps them in fields. It then switches the shared
 * RewardAdManager on the UI thread and answers the page with status 1. The values persist between
 * messages, so a message without ad_sdk reuses the last value seen, starting from "1".
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.splash2.RewardAdManager;
import me.garbevo.money.webview.WebViewActivity;

import org.json.JSONObject;

/**
 * 切换广告渠道
 */
public class AdSdkHandler extends BaseMessageHandler implements MessageHandler {
    
    private static String TAG = AdSdkHandler.class.getSimpleName();
    private Context context;
    private RewardAdManager adController;
    
    /**
     * Kept across calls and overwritten only when the incoming data carries the matching key.
     */
    private String adSdk = "1";     // ad_sdk 渠道信息
    private String businessType = "1"; // 业务标识
    
    public AdSdkHandler(Context context, RewardAdManager adController) {
        this.context = context;
        this.adController = adController;
    }
   
    
    
    
    
    @Override
    public void handle(JSONObject msg, Callback callback) {
        JSONObject data = getData(msg);
        String cbId = getStringValueByField(msg, "callbackId");
        
        // Without a callback or a data object, nothing is changed and no reply is sent.
        if (callback == null || data == null) {
            return;
        }
        
        if (data.has("ad_sdk")) {
            adSdk = getStringValueByField(data, "ad_sdk");
        }
        
        if (data.has("business_type")) {
            businessType = getStringValueByField(data, "business_type");
        }
        
        // The status 1 reply goes out right after the switch is scheduled, so it does not wait for
        // or reflect the outcome of switchAdMode.
        loadAd(context, adSdk);
        callback.onCallback(makeResponseWithResults(cbId, new Object[]{
                "status", 1
        }));
        
    }
    
    private WebViewActivity activity;
    public static final int RESULTE_RV = 101;
    public static final int BUSINESS_TYPE_WK = 2;  // 业务标识
    
    
    /**
     * The context given to the constructor must be a WebViewActivity, because this cast is what
     * gives access to runOnUiThread.
     */
    private void loadAd(Context context, String adSdk) {
        activity = (WebViewActivity) context;
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adController.setEnabled(true);
                adController.switchAdMode(adSdk);
            }
        });
    }

    
    
    
    
    
    
}
