package me.garbevo.money.lib.sns.handler;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import me.garbevo.money.lib.sns.AbsSnsHelperActivity;
import me.garbevo.money.lib.sns.ShareCallback;
import me.garbevo.money.lib.sns.ShareContent;

/** Shares to WeChat friends, moments and favourites; a successful share is counted. */
public class WeixinShareHandler extends AbsSnsShareHandler implements IWXAPIEventHandler {
	static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private final IWXAPI api;

	public WeixinShareHandler(AbsSnsHelperActivity activity) {
		super(activity);
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
	}

	@Override
	public void share(ShareContent content, ShareCallback handler) {
		ShareIntents.send(this, "com.tencent.mm", "微信", content);
	}

	@Override
	public boolean isAvailable() {
		return api.isWXAppInstalled();
	}

	@Override
	public void finishShare() {
		new PostShareTimesTask().execute();
	}

	@Override
	public Object getShareData() {
		return api;
	}

	@Override
	public void onResp(int errCode) {
		if (errCode == 0) {
			finishShare();
		}
	}
}
