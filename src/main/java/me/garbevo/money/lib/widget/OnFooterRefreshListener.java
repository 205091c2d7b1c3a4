package me.garbevo.money.lib.widget;

public interface OnFooterRefreshListener {
	void onFooterRefresh(PullToRefreshView view);
}
