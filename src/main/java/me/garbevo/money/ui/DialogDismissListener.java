package me.garbevo.money.ui;

import android.content.DialogInterface;

import me.garbevo.money.lib.BaseAsyncTask;

/** Closing the progress dialog cancels the tasks it was shown for that still run. */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final BaseActivity activity;

	DialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.pendingTasks == null) {
			return;
		}
		for (BaseAsyncTask task : activity.pendingTasks) {
			if (task != null && task.isRunning()) {
				task.cancel(true);
			}
		}
		activity.pendingTasks.clear();
	}
}
