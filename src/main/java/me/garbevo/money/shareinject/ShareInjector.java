/*
 * Dagger component that performs member injection into a WebViewActivity.
 */
package me.garbevo.money.shareinject;

import dagger.Component;

import me.garbevo.money.webview.WebViewActivity;

@Component
public interface ShareInjector {
  void inject(WebViewActivity activity);
}
