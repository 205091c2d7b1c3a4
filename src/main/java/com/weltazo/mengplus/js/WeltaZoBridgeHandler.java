package com.weltazo.mengplus.js;

/** A native handler that the portal page calls by name through the bridge; it answers through the function. */
public interface WeltaZoBridgeHandler {
    void handler(String data, WeltaZoCallBackFunction function);
}
