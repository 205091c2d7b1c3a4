// Stand-in for the JS-bridge library com.wangdahoo.jsbridge, rebuilt from its callers: a named handler.
package com.wangdahoo.jsbridge;

import org.json.JSONObject;

public interface MessageHandler {
    void handle(JSONObject message, Callback callback);
}
