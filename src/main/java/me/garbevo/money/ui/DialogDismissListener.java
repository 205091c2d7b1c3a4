package me.garbevo.money.ui;

import android.content.DialogInterface;

import me.garbevo.money.lib.BaseAsyncTask;

/**
 * When the progress dialog goes with its screen, the tasks it was shown for that still run are cancelled, so
 * none reports to a closed screen; otherwise the finished ones are dropped from the list.
 */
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
		java.util.Iterator<BaseAsyncTask> tasks = activity.pendingTasks.iterator();
		while (tasks.hasNext()) {
			BaseAsyncTask task = tasks.next();
			if (task == null || !task.isRunning()) {
				tasks.remove();
			} else if (activity.isFinishing()) {
				task.cancel(true);
				tasks.remove();
			}
		}
	}
}
