package com.weltazo.mengplus.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The portal's web view with its JS bridge (page side: assets/WeltaZoWebViewJavascriptBridge.js). The page
 * queues its messages and navigates to "yy://" when it has some; the client then has the page hand the queue
 * over as "yy://return/_fetchQueue/<messages>". Messages to the page go in through _handleMessageFromNative;
 * until the first page has loaded they wait in the startup list.
 */
public class WeltaZoBridgeWebView extends WebView implements WeltaZoWebViewJavascriptBridge {
    private static final String RETURN_DATA = "yy://return/";
    private static final String FETCH_QUEUE = "_fetchQueue";
    private static final String BRIDGE = "WeltaZoWebViewJavascriptBridge.";

    private final Map<String, WeltaZoBridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, WeltaZoCallBackFunction> responseCallbacks = new HashMap<>();
    private WeltaZoBridgeHandler defaultHandler;
    private List<WeltaZoMessage> startupMessage = new ArrayList<>();
    private long uniqueId;

    @SuppressLint("SetJavaScriptEnabled")
    public WeltaZoBridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WeltaZoBridgeWebViewClient(this));
    }

    public List<WeltaZoMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<WeltaZoMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, WeltaZoBridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /** Handles the page's calls that name no registered handler. */
    public void setDefaultHandler(WeltaZoBridgeHandler handler) {
        defaultHandler = handler;
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, WeltaZoCallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /** Calls a handler that the page registered; its answer comes to the callback. */
    public void callHandler(String handlerName, String data, WeltaZoCallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    private void doSend(String handlerName, String data, WeltaZoCallBackFunction responseCallback) {
        WeltaZoMessage m = new WeltaZoMessage();
        m.handlerName = handlerName;
        m.data = data;
        if (responseCallback != null) {
            m.callbackId = "JAVA_CB_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
            responseCallbacks.put(m.callbackId, responseCallback);
        }
        queueMessage(m);
    }

    private void queueMessage(WeltaZoMessage m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    public void dispatchMessage(WeltaZoMessage m) {
        final String script = BRIDGE + "_handleMessageFromNative(" + JSONObject.quote(m.toJson()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    /** The page has messages queued: has it hand them over, then hands each on. */
    public void flushMessageQueue() {
        responseCallbacks.put(FETCH_QUEUE, data -> {
            for (WeltaZoMessage m : WeltaZoMessage.toArrayList(data)) {
                receive(m);
            }
        });
        evaluateJavascript(BRIDGE + FETCH_QUEUE + "();", null);
    }

    /** "yy://return/<function>/<data>": the data goes to the callback waiting for that function. */
    public void handlerReturnData(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String function = slash < 0 ? rest : rest.substring(0, slash);
        WeltaZoCallBackFunction callback = responseCallbacks.remove(function);
        if (callback != null) {
            callback.onCallBack(slash < 0 ? "" : rest.substring(slash + 1));
        }
    }

    private void receive(WeltaZoMessage m) {
        if (m.responseId != null) {
            WeltaZoCallBackFunction callback = responseCallbacks.remove(m.responseId);
            if (callback != null) {
                callback.onCallBack(m.responseData);
            }
            return;
        }
        final String callbackId = m.callbackId;
        WeltaZoCallBackFunction reply = data -> {
            if (callbackId != null) {
                WeltaZoMessage response = new WeltaZoMessage();
                response.responseId = callbackId;
                response.responseData = data;
                queueMessage(response);
            }
        };
        WeltaZoBridgeHandler handler = m.handlerName == null ? null : messageHandlers.get(m.handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(m.data, reply);
        }
    }
}
