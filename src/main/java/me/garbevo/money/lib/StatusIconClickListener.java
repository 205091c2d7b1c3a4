package me.garbevo.money.lib;

import android.view.View;

/** A tap on the empty-state icon loads the list again. */
class StatusIconClickListener implements View.OnClickListener {
	private final BaseListActivity<?> owner;

	StatusIconClickListener(BaseListActivity<?> owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onHeaderRefresh(owner.refreshView);
	}
}
