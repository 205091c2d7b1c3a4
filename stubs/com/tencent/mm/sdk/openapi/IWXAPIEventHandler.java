// Stand-in for the old WeChat SDK's reply callback (see IWXAPI).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onResp(int errCode);
}
