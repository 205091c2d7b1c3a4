/*
 * In-app web page screen that loads a URL passed in the launching intent, with a refresh button in
 * the header and an optional share button. showPage and showPageWithShare pack the title, URL and
 * optional share data into extras. onCreate reads them back with defaults, configures the WebView,
 * and shows the share button only when share data arrived. The back key walks the page history
 * before closing the screen.
 */
package me.garbevo.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garbevo.money.R;
import me.garbevo.money.entity.ShareItemBean;
import me.garbevo.money.sns.AbsSnsHelperActivity;
import me.garbevo.money.sns.SnsBean;
import me.garbevo.money.util.ShareUtil;

public class BrowserActivity extends AbsSnsHelperActivity implements View.OnClickListener {
	
	private WebView webView;
	TextView titleView;
	private RelativeLayout shareLayout;

	private SnsBean shareBean;
	private ShareItemBean sharePlat;

	ProgressBar progressBar;

	public static void showPage(Activity ctx, String title, String url) {
		// Passing null share data hides the share button on the opened page.
		showPageWithShare(ctx, title, url, null, null);
	}

	public static void showPageWithShare(Activity ctx, String title,
			String url, SnsBean shareBean, ShareItemBean sharePlat) {
		Intent intent = new Intent(ctx, BrowserActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		if (shareBean != null)
			intent.putExtra("share_data", shareBean);
		if (sharePlat != null)
			intent.putExtra("share_plat", sharePlat);
		ctx.startActivity(intent);
	}

	/**
	 * Created as field initializers so both clients exist before onCreate attaches them in
	 * initSnsHelpers.
	 */
	private WebViewClient webViewClient = new BrowserWebViewClient(this);
	private WebChromeClient webChromeClient = new BrowserChromeClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		progressBar = (ProgressBar) findViewById(R.id.browser_progress);

		webView = (WebView) findViewById(R.id.web_view);
		titleView = (TextView) findViewById(R.id.header_right_text);
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);

		titleView.setText("刷新");
		titleView.setOnClickListener(this);

		// Must run after webView is looked up above, since it configures that view.
		initSnsHelpers();
		Bundle bundle = getIntent().getExtras();
		String title = getString(R.string.app_name);
		String url = "http://www.appserver.example";
		if (bundle != null) {
			// The defaults apply when an extra is missing or was stored as null, for example a
			// null title from the caller.
			title = bundle.getString("title", title);
			url = bundle.getString("url", url);
		}

		if (bundle != null) {
			shareBean = (SnsBean) bundle.getParcelable("share_data");
			sharePlat = (ShareItemBean) bundle.getParcelable("share_plat");
		}
		// Without share data the share button stays hidden, so the share branch in onClick can
		// only fire when shareBean is set.
		shareLayout.setVisibility(shareBean == null ? View.GONE : View.VISIBLE);
		setTitle(title);

		webView.loadUrl(url);

		findViewById(R.id.header_title).setOnLongClickListener(new WebLongClickListener(self));
	}

	@SuppressWarnings("deprecation")
	private void initSnsHelpers() {
		// 设置细节
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * 设置页面背景色
	 * 
	 * @param backgroundRes
	 *            颜色
	 */
	protected void setPageBackground(int backgroundRes) {
		// The second call replaces the transparent color; the argument is used directly as a color
		// value, not looked up as a resource.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundColor(backgroundRes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_layout:
			if (shareBean != null) {
				share(shareBean, ShareUtil.getSharePlats(sharePlat));
			}
			break;
		case R.id.header_right_text:
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps through the WebView history first; only on the first page does the key
			// reach the base handler.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
