package me.garbevo.money.lib.sns.handler;

import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.sns.AbsSnsHelperActivity;
import me.garbevo.money.lib.sns.ShareCallback;
import me.garbevo.money.lib.sns.ShareContent;
import me.garbevo.money.lib.sns.ShareInfo;

public abstract class AbsSnsShareHandler {
	protected String handlerName = "";
	protected AbsSnsHelperActivity activity;
	protected int shareId;

	protected ShareInfo shareInfo;

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public AbsSnsShareHandler(AbsSnsHelperActivity activity) {
		this.activity = activity;
		// Taken from the runtime class, so each subclass gets its own name without setting it.
		handlerName = getClass().getSimpleName();
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	/**
	 * 发起分享
	 */
	public abstract void share(ShareContent content, ShareCallback handler);

	/**
	 * 检查是否能进行分享
	 *
	 * @return true表示可以
	 */
	public abstract boolean isAvailable();

	public abstract void finishShare();

	public abstract Object getShareData();

	/**
	 * Inner class: it reads activity and shareId from the enclosing handler when it runs, so
	 * setShareId must be called before the task executes.
	 */
	public class PostShareTimesTask extends BaseAsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			activity.app.getApi().postShareTimes(activity, shareId);

			return null;
		}
	}
}
