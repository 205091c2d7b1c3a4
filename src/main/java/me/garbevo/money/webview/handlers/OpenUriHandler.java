/*
 * Opens a page-supplied URI in an external app. It builds a browsable VIEW intent, checks that
 * some activity can handle it, and shows a chooser titled for picking a browser; otherwise it
 * shows a toast. The page is told status 1 only when a handler was found.
 */
package me.garbevo.money.webview.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.util.ToastUtil;

import org.json.JSONObject;

public class OpenUriHandler extends BaseMessageHandler implements MessageHandler {
    
    private static String TAG = OpenUriHandler.class.getSimpleName();
    private Context context;
    
    /**
     * Reset to 0 at the start of every call, so a message without uri reports 0.
     */
    private int status = 1;
    
    public OpenUriHandler(Context context) {
        this.context = context;
    }
    
    
    @Override
    public void handle(JSONObject msg, Callback callback) {
        JSONObject data = getData(msg);
        String cbId = getStringValueByField(msg, "callbackId");
        
        
        status = 0;
        if (data.has("uri")) {
            String uri = getStringValueByField(data, "uri");
    
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // CATEGORY_BROWSABLE limits matches to activities that accept links opened from a
            // browser-like source.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(uri));
            
            // resolveActivity returns null when no activity matches, so a URI with a scheme
            // nothing handles gives status 0 and a toast.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // 可以处理这个Intent
                status = 1;
    
                ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                Log.e(TAG, "componentName = " + componentName.getClassName());
                // Wrapping the intent in a chooser lets the user pick the app each time instead of
                // going straight to a default.
                context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            } else {
                // 不可以处理这个Intent
                status = 0;
                ToastUtil.showToast("没有匹配的程序");
            }
            
        }
        
        
        if (callback != null) {
            callback.onCallback(makeResponseWithResults(cbId, new Object[]{
                    "status", status
            }));
        }
    }
}
