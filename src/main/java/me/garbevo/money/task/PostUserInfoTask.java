/*
 * Sends one user profile field to the server in the background and reports the result to the
 * hosting activity. The constructor fixes which field is sent, and execute supplies the new value.
 * doInBackground maps the field type to a request name for postUserInfo. onPostExecute hides the
 * optional progress dialog and calls back if the activity implements PostUserInfoCallback.
 */
package me.garbevo.money.task;

import java.util.HashMap;

import me.garbevo.money.biz.common.entity.DefaultBaseEntity;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.BaseAsyncTask;

public class PostUserInfoTask extends BaseAsyncTask<String, Void, DefaultBaseEntity>{

	private BaseActivity mContext;
	private TaskType mCurrType;
	private boolean mIsShowProgress;
	private String mKeyValue;
	
	public PostUserInfoTask(BaseActivity context, TaskType type, boolean showProgress) {
		mContext = context;
		if (mContext == null) {
			throw new NullPointerException("context cannot be null");
		}
		mIsShowProgress = showProgress;
		mCurrType = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mIsShowProgress)
			mContext.showProgress("正在为您更新信息，请稍候...", this);
	}

	@Override
	protected DefaultBaseEntity doInBackground(String... params) {
		HashMap<String, String> data = new HashMap<String, String>();
		String queryType = "";
		switch (mCurrType) {
		case NICKNAME:
			queryType = "nickname";
			break;
		case PROFESSION:
			queryType = "user_profession";
			break;
		case BIRTHDAY:
			queryType = "user_birthday";
			break;
		case GENDER:
			queryType = "user_gender";
			break;
		default:
			break;
		}
		// Requires at least one argument. The value is kept in a field so onPostExecute can report
		// the value that was sent.
		mKeyValue = params[0];
		data.put("name", queryType);
		data.put("value", mKeyValue);
		return mContext.app.getAppConfig().postUserInfo(mContext, data);
	}

	@Override
	protected void onPostExecute(DefaultBaseEntity result) {
		super.onPostExecute(result);
		if (mIsShowProgress)
			mContext.dismissProgress();
		if (mContext instanceof PostUserInfoCallback) {
			((PostUserInfoCallback) mContext).onUserInfoPosted(result, mCurrType, mKeyValue);
		}
	}

}
