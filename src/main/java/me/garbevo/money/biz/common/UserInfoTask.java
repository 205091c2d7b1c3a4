package me.garbevo.money.biz.common;

import android.content.Context;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.MyApplication;
import me.garbevo.money.biz.user.entity.UserInfoEntity;
import me.garbevo.money.lib.BaseAsyncTask;

/** Reloads the signed-in user from the server into AppGlobals and the device cache. */
public class UserInfoTask extends BaseAsyncTask<Void, Void, UserInfoEntity> {
	private final Context context;

	public UserInfoTask(Context context) {
		this.context = context;
	}

	@Override
	protected UserInfoEntity doInBackground(Void... params) {
		return MyApplication.getInstance().getApi().getUserInfo(context);
	}

	@Override
	protected void onPostExecute(UserInfoEntity result) {
		super.onPostExecute(result);
		if (result.isOk()) {
			AppGlobals.userinfo = result;
			AppGlobals.refreshLocalUserInfo(context);
		}
	}
}
