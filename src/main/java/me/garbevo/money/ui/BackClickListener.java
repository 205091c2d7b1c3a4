package me.garbevo.money.ui;

import android.view.View;

/** The header's back button closes the screen. */
class BackClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
