package me.garbevo.money.lib;

import android.content.DialogInterface;

/** Closing the progress dialog cancels the tasks it was shown for that still run. */
class ProgressDismissListener implements DialogInterface.OnDismissListener {
	private final BaseActivity activity;

	ProgressDismissListener(BaseActivity activity) {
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
