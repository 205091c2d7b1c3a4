package me.garbevo.money.biz.common;

import java.util.ArrayList;

/** A screen whose list a ListDataTask loads. */
public interface DataLoadCallback<T> {
	/** Called on the main thread as the load starts. */
	void refreshData();

	/** Called in the background; returns the list, null or empty when there is none. */
	ArrayList<T> loadData(String... params);

	void onDataLoaded(ArrayList<T> dataList);
}
