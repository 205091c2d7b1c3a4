package me.garbevo.money.biz.common;

import android.content.Intent;
import android.net.Uri;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.biz.common.entity.VersionBean;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.util.DialogUtils;

/**
 * Asks the server for the newest version. A newer one is offered for download; with showLatest
 * the user is also told when the app is up to date.
 */
public class UpdateVersionTask extends BaseAsyncTask<Void, Void, VersionBean> {
	private final BaseActivity activity;
	private final boolean showLatest;

	public UpdateVersionTask(BaseActivity activity, boolean showLatest) {
		this.activity = activity;
		this.showLatest = showLatest;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showLatest) {
			activity.showProgress("正在检查新版本，请稍候...", this);
		}
	}

	@Override
	protected VersionBean doInBackground(Void... params) {
		return activity.app.getApi().checkVersion(activity);
	}

	@Override
	protected void onPostExecute(final VersionBean result) {
		super.onPostExecute(result);
		activity.dismissProgress();
		if (!result.isOk()) {
			if (showLatest) {
				activity.showToast(result.getError("检查更新失败，请稍后再试"));
			}
		} else if (result.getVersion_code() > AppGlobals.version_code) {
			DialogUtils.showWarningDialog(activity, "发现新版本 " + result.getVersion_name(), result.getDesc(),
					"以后再说", null, "立即下载",
					(dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUrl()))));
		} else if (showLatest) {
			activity.showToast("已是最新版本");
		}
	}
}
