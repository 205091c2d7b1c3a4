package me.garbevo.money.lib;

import android.content.DialogInterface;

import me.garbevo.money.biz.setting.PhoneBindActivity;

/** "Bind phone" on the bind-phone prompt opens the binding page for a task. */
class BindMobileClickListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	BindMobileClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PhoneBindActivity.showPage(activity, PhoneBindActivity.TYPE_PHONE_BIND_FROM_TASK);
	}
}
