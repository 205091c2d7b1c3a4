// Stand-in for the ShareSDK WeChat module (cn.sharesdk.wechat.utils), a share SDK that can't be had: the
// base of the WeChat callback screen, with the two hooks for messages that WeChat hands to the app.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    /** WeChat asks the app for a message to show. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat hands the app a message to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
