/*
 * Sends long presses on a JSBridgeWebView to an ActionHandler chosen by the WebView hit-test type,
 * and returns that handler's result as whether the press was consumed. Handlers are cached in a
 * map by type. Only the image type gets a handler, created on demand through ActionHandlerFactory,
 * so every other type finds none and the press is not consumed. Both methods first let PatchProxy
 * supply a replacement result.
 */
package me.garbevo.money.webview.actions;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.weltazo.mengplus.common.utils.LogUtils;
import com.wangdahoo.jsbridge.JSBridgeWebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewLongClickListener implements View.OnLongClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Maps a hit-test type to its handler. getHandler is the only place that fills it.
     */
    private Map<Integer, ActionHandler> handlers;

    public WebViewLongClickListener(Context context) {
        this.context = context;
        handlers = new HashMap<>();
    }

    @Override
    public boolean onLongClick(View v) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 841, new Class[]{View.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        } else {
            LogUtils.e("DownloadThread", "onLongClick");
            // Views that are not a JSBridgeWebView, and a null view, leave the press unconsumed.
            if (v == null || !(v instanceof JSBridgeWebView)) {
                return false;
            } else {
                WebView.HitTestResult result = null;
                // An exception from getHitTestResult is handled like a missing result, so the
                // method returns false.
                try {
                    result = ((JSBridgeWebView) v).getHitTestResult();
                } catch (Exception e) {
                }

                if (result == null) return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                } else {
                    boolean handle = false;
                    ActionHandler handler = getHandler(type);
                    if (handler != null) {
                        handle = handler.handleHitTest(result);
                    }

                    return handle;
                }

            }
        }
    }


    /**
     * Looks up the cached handler for a type. The first image-type press creates the handler
     * through the factory and stores it, and later image presses reuse that handler. Every other
     * type returns null.
     */
    private ActionHandler getHandler(int type) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 842, new Class[]{Integer.TYPE}, ActionHandler.class);
        if (patchResult.isSupported) {
            return (ActionHandler) patchResult.result;
        } else {
            ActionHandler handler = handlers.get(type);
            if (handler == null && type == WebView.HitTestResult.IMAGE_TYPE) {
                handler = ActionHandlerFactory.createActionHandler(context, ActionHandlerFactory.HandlerType.IAMGE_TYPE);
                handlers.put(type, handler);
            }
            return handler;
        }
    }
}
