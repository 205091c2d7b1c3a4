package me.garbevo.money.lib.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.garbevo.money.R;
import me.garbevo.money.lib.BaseListAdapter;

/** The share dialog's cells: the icon above the name. */
class ShareItemAdapter extends BaseListAdapter<ShareItem> {

	ShareItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_share, parent, false));
		ShareItem item = getItem(position);
		cell.setText(item.name);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
		return cell;
	}
}
