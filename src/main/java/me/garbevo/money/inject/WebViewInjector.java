/*
 * Dagger component contract that fills a WebViewActivity's injectable fields.
 */
package me.garbevo.money.inject;

import dagger.Component;

import me.garbevo.money.webview.WebViewActivity;

@Component
public interface WebViewInjector {
  void inject(WebViewActivity activity);
}
