/*
 * Long-click listener for JSBridgeWebView that reads the WebView hit test and forwards it to an
 * ActionHandler chosen by hit type. Handlers are created lazily and cached per type in a map, so
 * each type builds at most one handler for the listener's life.
 */
package me.garbevo.money.webview.actions;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.wangdahoo.jsbridge.JSBridgeWebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewLongClickAction implements View.OnLongClickListener {

    private Context context;
    /**
     * Cache keyed by WebView.HitTestResult type; only IMAGE_TYPE is ever stored.
     */
    private Map<Integer, ActionHandler> handlers;

    public WebViewLongClickAction(Context context) {
        this.context = context;
        handlers = new HashMap<>();
    }

    /**
     * Returns null for every type except IMAGE_TYPE. Whatever the factory returns is cached, so a
     * null context at construction leaves a NoOpActionHandler in place for this listener.
     */
    private ActionHandler getHandler(int type) {
        ActionHandler handler = handlers.get(type);

        if (handler != null) {
            return handler;
        }

        //TODO 添加更多的类型的支持
        if (type == WebView.HitTestResult.IMAGE_TYPE) {
            handler = ActionHandlerFactory.createActionHandler(context, ActionHandlerFactory.HandlerType.IAMGE_TYPE);
            handlers.put(type, handler);
        }

        return handler;
    }


    @Override
    public boolean onLongClick(View v) {
        Log.e("DownloadThread","onLongClick");
        if (v != null && v instanceof JSBridgeWebView) {
            JSBridgeWebView webView = (JSBridgeWebView) v;

            WebView.HitTestResult result = null;
            // A failure in getHitTestResult is treated like a missing result, and the long click
            // is not consumed.
            try {
                result = webView.getHitTestResult();
            } catch (Exception e) {
                // no hit test result available
            }
            if (result == null) {
                return false;
            }

            int type = result.getType();

            if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }

            ActionHandler handler = getHandler(result.getType());
            if (handler != null) {
                // The handler's answer becomes the listener's return value, so true consumes the
                // long click.
                return handler.handleHitTest(result);
            }
        }
        return false;
    }
}
