package me.garbevo.money.lib.widget;

public interface OnHeaderRefreshListener {
	void onHeaderRefresh(PullToRefreshView view);
}
