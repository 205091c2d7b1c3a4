/*
 * Contract for sending data over the bridge, with an optional response callback.
 */
package com.weltazo.mengplus.js;

public interface WeltaZoWebViewJavascriptBridge {
    public void send(String data);

    public void send(String data, WeltaZoCallBackFunction responseCallback);
}
