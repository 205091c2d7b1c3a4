// Stand-in for the ShareSDK WeChat module (cn.sharesdk.wechat.utils): an app message's extra text.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
