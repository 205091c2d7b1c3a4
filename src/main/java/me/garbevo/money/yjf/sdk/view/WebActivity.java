/*
 * Shows a non-native ad's page in a full-screen portrait WebView with JavaScript enabled. The ad
 * is the static AppConfig.currentWallInfo that DetailSDK.gotoDetail sets before starting this
 * activity; with no ad, a blank ad_url or no network, the activity just finishes. For page_type 4
 * or 5 it queues a timeout after AppConfig.staySeconds and, in onDestroy, reports a shorter stay
 * through StatsReporter the same way DetailActivity does. Back steps through the page history
 * before closing.
 */
package me.garbevo.money.yjf.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import java.util.Date;

import me.garbevo.money.yjf.sdk.AppConfig;
import me.garbevo.money.yjf.sdk.core.StatsReporter;
import me.garbevo.money.yjf.sdk.util.CommonUtils;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

public class WebActivity extends Activity {
	private WebView webView;
	WallInfo wallInfo;
	private Date startTime = null;

	private Handler timeoutHandler = new WebTimeoutHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		wallInfo = AppConfig.currentWallInfo;
		if (wallInfo == null || wallInfo.ad_url == null || wallInfo.ad_url.trim().equals("")
				|| !CommonUtils.isNetworkAvailable(this)) {
			finish();
		} else {
			webView = new WebView(this);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			setContentView(webView);
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setWebViewClient(new WebViewClientImpl(this));

			webView.loadUrl(wallInfo.ad_url);
			webView.setDownloadListener(new WebDownloadListener(this));
			// Taken right after loadUrl is issued, so the measured stay starts as the page begins
			// loading, not when it finishes.
			startTime = new Date(System.currentTimeMillis());
			if (wallInfo.page_type == 4 || wallInfo.page_type == 5) {
				timeoutHandler.sendEmptyMessageDelayed(1, AppConfig.staySeconds * 1000);
			}
		}
	}

	protected void onDestroy() {
		if (wallInfo != null && (wallInfo.page_type == 4 || wallInfo.page_type == 5)) {
			timeoutHandler.removeMessages(1);
			if (startTime != null) {
				Date endTime = new Date(System.currentTimeMillis());
				// Counts whole seconds, truncated, so a 4.9 s stay counts as 4 and, being below
				// staySeconds, is reported with code 2.
				long costTime = (endTime.getTime() - startTime.getTime()) / 1000;
				if (costTime < AppConfig.staySeconds) {
					StatsReporter
							.report(this, 2, wallInfo.id.intValue(), wallInfo.page_type, costTime, wallInfo.bannerTag,
									wallInfo.id + "");
				}
			}
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				// Back is always consumed here, while every other key returns false so default
				// handling applies.
				return true;
			}
		}
		return false;
	}

}
