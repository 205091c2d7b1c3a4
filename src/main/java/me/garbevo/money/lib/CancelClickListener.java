package me.garbevo.money.lib;

import android.content.DialogInterface;

/** "Cancel" on the bind-phone prompt: the task needs a bound phone, so the screen closes. */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	CancelClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
