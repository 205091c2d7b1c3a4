// Stand-in for the ShareSDK WeChat module (cn.sharesdk.wechat.utils): a message exchanged with WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
