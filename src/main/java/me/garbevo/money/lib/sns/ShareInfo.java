package me.garbevo.money.lib.sns;

/** Where a share goes. */
public enum ShareInfo {
	SINA_WB, TENCENT_QQ_FRIEND, TENCENT_QZONE, WEIXIN_FRIEND, WEIXIN_FRIEND_CIRCLE, WEIXIN_COLLECTION
}
