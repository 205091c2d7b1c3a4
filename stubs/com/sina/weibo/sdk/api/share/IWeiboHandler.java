// Stand-in for the Sina Weibo share SDK's reply callback (see IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(int errCode);
    }
}
