package me.garbevo.money.lib.sns;

import android.app.Dialog;
import android.view.View;

/** The share dialog's cancel button. */
class DismissDialogListener implements View.OnClickListener {
	private final Dialog dialog;

	DismissDialogListener(AbsSnsHelperActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
