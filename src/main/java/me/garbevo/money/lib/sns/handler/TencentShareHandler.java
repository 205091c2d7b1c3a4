package me.garbevo.money.lib.sns.handler;

import com.tencent.tauth.Tencent;

import me.garbevo.money.lib.sns.AbsSnsHelperActivity;
import me.garbevo.money.lib.sns.ShareCallback;
import me.garbevo.money.lib.sns.ShareContent;

/** Shares to QQ friends and Qzone; a share is counted once handed to QQ. */
public class TencentShareHandler extends AbsSnsShareHandler {
	static final String APP_ID = "YOUR_QQ_APP_ID";
	private final Tencent api;

	public TencentShareHandler(AbsSnsHelperActivity activity) {
		super(activity);
		api = Tencent.createInstance(APP_ID, activity);
	}

	@Override
	public void share(ShareContent content, ShareCallback handler) {
		ShareIntents.send(this, "com.tencent.mobileqq", "QQ", content);
	}

	@Override
	public boolean isAvailable() {
		return api.isSupportSSOLogin(activity);
	}

	@Override
	public void finishShare() {
		new PostShareTimesTask().execute();
	}

	@Override
	public Object getShareData() {
		return api;
	}
}
