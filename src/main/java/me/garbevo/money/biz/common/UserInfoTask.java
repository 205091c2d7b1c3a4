package me.garbevo.money.biz.common;

import android.content.Context;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.MyApplication;
import me.garbevo.money.biz.common.entity.BizMessageBean;
import me.garbevo.money.biz.user.entity.UserInfoEntity;
import me.garbevo.money.lib.BaseAsyncTask;

/** Reloads the signed-in user and the server's notices into AppGlobals; the user is also kept on the device. */
public class UserInfoTask extends BaseAsyncTask<Void, Void, UserInfoEntity> {
	private final Context context;

	public UserInfoTask(Context context) {
		this.context = context;
	}

	private BizMessageBean messages;

	@Override
	protected UserInfoEntity doInBackground(Void... params) {
		messages = MyApplication.getInstance().getApi().getBizMessages(context);
		return MyApplication.getInstance().getApi().getUserInfo(context);
	}

	@Override
	protected void onPostExecute(UserInfoEntity result) {
		super.onPostExecute(result);
		if (messages.isOk()) {
			AppGlobals.bizMsgInfo = messages;
		}
		if (result.isOk()) {
			AppGlobals.userinfo = result;
			AppGlobals.refreshLocalUserInfo(context);
		}
	}
}
