package me.garbevo.money.biz.common;

import java.util.ArrayList;

import me.garbevo.money.lib.BaseAsyncTask;

/** Loads a list screen's data in the background and hands it back. */
public class ListDataTask<T> extends BaseAsyncTask<String, Void, ArrayList<T>> {
	private final DataLoadCallback<T> callback;

	public ListDataTask(DataLoadCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.refreshData();
	}

	@Override
	protected ArrayList<T> doInBackground(String... params) {
		return callback.loadData(params);
	}

	@Override
	protected void onPostExecute(ArrayList<T> result) {
		super.onPostExecute(result);
		callback.onDataLoaded(result);
	}
}
