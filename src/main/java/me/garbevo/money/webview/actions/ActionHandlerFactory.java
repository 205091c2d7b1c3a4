/*
 * Builds an ActionHandler for a HandlerType and never returns null. IAMGE_TYPE with a non-null
 * context yields ImageActionHandler, and anything else falls back to NoOpActionHandler.
 */
package me.garbevo.money.webview.actions;

import android.content.Context;

public class ActionHandlerFactory {

    enum HandlerType {
        IAMGE_TYPE,
    }

    public static ActionHandler createActionHandler(Context context, HandlerType type){
        ActionHandler ret = null;

        if (type == HandlerType.IAMGE_TYPE && context != null) {
            ret = new ImageActionHandler(context);
        }

        return ret == null ? new NoOpActionHandler() : ret;

    }
}
