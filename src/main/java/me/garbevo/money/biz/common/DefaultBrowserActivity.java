package me.garbevo.money.biz.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shows any web page under a given title. */
public class DefaultBrowserActivity extends AbsBrowserActivity {

	public static void showPage(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, DefaultBrowserActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getIntent().getStringExtra("title"));
		configureCache();
		loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected boolean canGoBack() {
		return true;
	}
}
