package me.garbevo.money.lib;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** List adapter over a replaceable list of items; subclasses build the rows. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> data = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
