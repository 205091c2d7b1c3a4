/*
 * Sets the activity's status bar colour from the page's "background_color" value. handle reads the
 * value as an int and sends it in a Message to a Handler, which applies it through
 * StatusBarCompat. The Context must be an Activity for that cast. The callback is answered only
 * when the field is present.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.githang.statusbar.StatusBarCompat;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

public class StatusBarColorHandler extends BaseMessageHandler implements MessageHandler {

    private static String TAG = "o";
    private Context context;

    public StatusBarColorHandler(Context context){
        this.context = context;
    }

    @Override
    public void handle(final JSONObject json, Callback callback) {
        JSONObject data = getData(json);
        String callbackId = getStringValueByField(json, "callbackId");
        if (data.has("background_color")) {
            // optInt returns 0 for text it cannot parse as a number, so "#ff0000" becomes 0; a
            // numeric string such as "255" parses.
            int bgColor = getIntValueByField(data, "background_color");
            Message msg = new Message();
            msg.obj = bgColor;
            handler.sendMessage(msg);

            if (callback != null) {
                String status = makeResponse(callbackId);
                callback.onCallback(status);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * creating the handler on the UI thread makes the colour change run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Errors from the cast or the colour change are ignored, leaving the bar
                // unchanged.
                setStatusBarColor((int)msg.obj);
            } catch (Exception e) {
            }
        }
    };

    public void setStatusBarColor(int color) {
        try {
            StatusBarCompat.setStatusBarColor((Activity)context, color);
        } catch (Exception e) {
        }
    }

    public static int getIntValueByField(JSONObject json, String field) {
        int defaultValue = 0;
        try {
            defaultValue = json.optInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
