/*
 * Dagger members injector that sets WebViewActivity's mShareHandler field from a Provider each
 * time injectMembers runs.
 */
package me.garbevo.money.webview;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.garbevo.money.webview.handlers.ShareHandler;

public final class WebViewActivity_MembersInjector implements MembersInjector<WebViewActivity> {
  private final Provider<ShareHandler> shareHandlerProvider;

  public WebViewActivity_MembersInjector(Provider<ShareHandler> shareHandlerProvider) {
    this.shareHandlerProvider = shareHandlerProvider;
  }

  public static MembersInjector<WebViewActivity> create(
      Provider<ShareHandler> shareHandlerProvider) {
    return new WebViewActivity_MembersInjector(shareHandlerProvider);
  }

  @Override
  public void injectMembers(WebViewActivity instance) {
    // A new get() call is made per injection, so the provider decides whether instances are
    // shared.
    injectMShareHandler(instance, shareHandlerProvider.get());
  }

  public static void injectMShareHandler(
      WebViewActivity instance, ShareHandler mShareHandler) {
    // Direct field assignment, so mShareHandler cannot be private in WebViewActivity.
    instance.mShareHandler = mShareHandler;
  }
}
