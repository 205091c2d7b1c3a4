package me.garbevo.money.lib.widget;

/** Told once when a DampScrollView is pulled far enough down to refresh. */
public interface OnDampPullDownRefreshListener {
	void onPullDownRefresh();
}
