package me.garbevo.money.shareinject;

import d.d_2;

import me.garbevo.money.webview.WebViewActivity;

@d_2
public interface ShareInjector {
  /**
   * Implementations set the share handler on the given activity.
   */
  void inject(WebViewActivity activity);
}
