package me.garbevo.money.lib.sns;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import me.garbevo.money.lib.BaseListAdapter;

/** A tap on a share target closes the dialog and tells the listener the target. */
class ShareItemClickListener implements AdapterView.OnItemClickListener {
	private final ShareDialogListener listener;
	private final BaseListAdapter<ShareItem> adapter;
	private final Dialog dialog;

	ShareItemClickListener(AbsSnsHelperActivity activity, ShareDialogListener listener,
			BaseListAdapter<ShareItem> adapter, Dialog dialog) {
		this.listener = listener;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		if (listener != null) {
			listener.onShareItemSelected(adapter.getItem(position).shareInfo);
		}
	}
}
