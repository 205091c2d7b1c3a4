package me.garbevo.money.biz.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import me.garbevo.money.R;
import me.garbevo.money.lib.BaseActivity;

/** A titled web page of the old screens; subclasses load their URL. */
public abstract class AbsBrowserActivity extends BaseActivity {
	protected WebView webView;
	protected ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_browser);
		progressBar = (ProgressBar) findViewById(R.id.browser_progress);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? ProgressBar.VISIBLE : ProgressBar.GONE);
			}
		});
	}

	protected void setWebBackgroundColor(int color) {
		webView.setBackgroundColor(color);
	}

	/** Pages are cached and may be shown from the cache while offline. */
	protected void configureCache() {
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	protected void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/** Whether the back key first walks back through the page history. */
	protected abstract boolean canGoBack();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack() && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
