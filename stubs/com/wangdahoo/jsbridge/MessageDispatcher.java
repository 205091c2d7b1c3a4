// Stand-in for the JS-bridge library com.wangdahoo.jsbridge, rebuilt from its callers: receives the page's
// queued messages through the JavaScript interface "MessageDispatcher" and runs each named handler on the
// main thread, replying through the callback that the web view client set.
package com.wangdahoo.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MessageDispatcher {
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private final MessageHandler defaultHandler = new BaseMessageHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public MessageDispatcher() {
    }

    public void registerHandler(String name, MessageHandler handler) {
        handlers.put(name, handler);
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onReceiveMessage(String messages) {
        JSONArray queue;
        try {
            queue = new JSONArray(messages);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < queue.length(); i++) {
            final JSONObject message = queue.optJSONObject(i);
            if (message == null) {
                continue;
            }
            MessageHandler named = handlers.get(message.optString("handlerName"));
            final MessageHandler handler = named != null ? named : defaultHandler;
            mainHandler.post(() -> handler.handle(message, callback));
        }
    }
}
