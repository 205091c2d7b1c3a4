package me.garbevo.money.lib;

import android.view.View;
import android.view.ViewGroup;

/** Rows of a BaseListActivity, built by the activity's getItemView. */
class ItemAdapter<T extends BaseEntity> extends BaseListAdapter<T> {
	private final BaseListActivity<T> owner;

	ItemAdapter(BaseListActivity<T> owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return owner.getItemView(this, position, convertView);
	}
}
