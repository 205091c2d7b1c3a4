package me.garbevo.money.lib;

import android.os.AsyncTask;

/** AsyncTask that tells whether it has been started and not yet finished. */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public boolean isRunning() {
		return getStatus() == Status.RUNNING;
	}
}
