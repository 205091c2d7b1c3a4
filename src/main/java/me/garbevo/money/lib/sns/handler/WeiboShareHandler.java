package me.garbevo.money.lib.sns.handler;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import me.garbevo.money.lib.sns.AbsSnsHelperActivity;
import me.garbevo.money.lib.sns.ShareCallback;
import me.garbevo.money.lib.sns.ShareContent;

/** Shares to Sina Weibo; a successful share is counted. */
public class WeiboShareHandler extends AbsSnsShareHandler implements IWeiboHandler.Response {
	static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private final IWeiboShareAPI api;
	private final SsoHandler ssoHandler;

	public WeiboShareHandler(AbsSnsHelperActivity activity) {
		super(activity);
		api = WeiboShareSDK.createWeiboAPI(activity, APP_KEY);
		ssoHandler = new SsoHandler(activity);
	}

	@Override
	public void share(ShareContent content, ShareCallback handler) {
		ShareIntents.send(this, "com.sina.weibo", "新浪微博", content);
	}

	@Override
	public boolean isAvailable() {
		return api.isWeiboAppInstalled();
	}

	@Override
	public void finishShare() {
		new PostShareTimesTask().execute();
	}

	@Override
	public Object getShareData() {
		return api;
	}

	public IWeiboHandler.Response getResponseHandler() {
		return this;
	}

	public SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	@Override
	public void onResponse(int errCode) {
		if (errCode == 0) {
			finishShare();
		}
	}
}
