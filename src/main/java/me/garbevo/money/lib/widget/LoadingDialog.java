package me.garbevo.money.lib.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** The spinning wait dialog of the old screens. */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
