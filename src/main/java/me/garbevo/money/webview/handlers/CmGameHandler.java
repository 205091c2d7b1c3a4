/*
 * Opens CmGameActivity when the page asks and replies with status 1 straight away. The callback id
 * and callback are also kept in static fields, which all instances share and each call replaces.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.content.Intent;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.cmgame.CmGameActivity;

import org.json.JSONObject;

public class CmGameHandler extends BaseMessageHandler implements MessageHandler {
    
    private static String TAG = CmGameHandler.class.getSimpleName();
    private Context context;
    
    
    public static String callbackId;
    
    public static Callback callback;
    
    public CmGameHandler(Context context) {
        this.context = context;
    }
    
    @Override
    public void handle(JSONObject msg, Callback callback) {
        JSONObject data = getData(msg);
        this.callbackId = getStringValueByField(msg, "callbackId");
        this.callback = callback;
    
        // The reply does not wait for the activity, so status 1 only means the start was
        // requested.
        context.startActivity(new Intent(context, CmGameActivity.class));
        
        
        callback.onCallback(makeResponseWithResults(callbackId, new Object[]{
                "status", 1
        }));
    }
}
