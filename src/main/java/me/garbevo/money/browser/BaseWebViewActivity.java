package me.garbevo.money.browser;

import android.support.v4.app.FragmentActivity;

import com.wangdahoo.jsbridge.JSBridgeWebView;

/**
 * Abstract FragmentActivity; each subclass must return its JSBridgeWebView through getWebView.
 */
public abstract class BaseWebViewActivity extends FragmentActivity {
  public abstract JSBridgeWebView getWebView();
}
