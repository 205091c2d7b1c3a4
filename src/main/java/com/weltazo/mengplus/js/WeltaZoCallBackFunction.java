/*
 * Callback through which a bridge call delivers its response string.
 */
package com.weltazo.mengplus.js;

public interface WeltaZoCallBackFunction {
    // 收到return数据
    void onCallBack(String data);
}
