/*
 * Fallback handler that ignores incoming data and, when given a callback, replies with a fixed
 * string.
 */
package com.weltazo.mengplus.js;

public class WeltaZoDefaultHandler implements WeltaZoBridgeHandler {
    String TAG = "WeltaZoDefaultHandler";

    @Override
    public void handler(String data, WeltaZoCallBackFunction function) {
        if (function != null) {
            function.onCallBack("WeltaZoDefaultHandler response data");
        }
    }
}
