package me.garbevo.money.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.wangdahoo.jsbridge.MessageDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/** Calls a screen's JS-bridge handlers the way its page does, through the "MessageDispatcher" interface, and reads the replies the app hands back to the page. */
public final class Bridge {
    private static final String REPLY = "javascript:WebViewJavascriptBridge._handleMessageFromObjC(";
    private static int seq;

    private Bridge() {
    }

    /** Sends one message and returns its callback id. */
    public static String send(WebView webView, String handler, String data) {
        String id = "cb" + (++seq);
        MessageDispatcher dispatcher = (MessageDispatcher) shadowOf(webView).getJavascriptInterface("MessageDispatcher");
        dispatcher.onReceiveMessage("[{\"handlerName\":\"" + handler + "\",\"callbackId\":\"" + id + "\",\"data\":" + data + "}]");
        return id;
    }

    /** Waits (running the main looper) for the reply to the call, and returns its responseData; null if none came. */
    public static JSONObject reply(WebView webView, String id) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith(REPLY)) {
                String quoted = url.substring(REPLY.length(), url.length() - 2);
                JSONObject reply = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
                if (id.equals(reply.optString("responseId"))) {
                    return reply.getJSONObject("responseData");
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    public static JSONObject call(WebView webView, String handler, String data) throws Exception {
        return reply(webView, send(webView, handler, data));
    }
}
