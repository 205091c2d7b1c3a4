/*
 * Dagger members injector for WebViewActivity: injectMembers takes a ShareHandler from the
 * provider and writes it into the activity's mShareHandler field via the static
 * injectMShareHandler, which can also be called directly with an existing handler.
 */
package me.garbevo.money.webview;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.garbevo.money.webview.handlers.ShareHandler;

public final class WebViewActivityInjector implements MembersInjector<WebViewActivity> {
  private final Provider<ShareHandler> mShareHandlerProvider;

  public WebViewActivityInjector(Provider<ShareHandler> mShareHandlerProvider) {
    this.mShareHandlerProvider = mShareHandlerProvider;
  }

  @Override
  public void injectMembers(WebViewActivity instance) {
    // Each injection calls get once; the provider's scope decides whether instances are shared.
    injectMShareHandler(instance, mShareHandlerProvider.get());
  }

  public static MembersInjector<WebViewActivity> create(Provider<ShareHandler> mShareHandlerProvider) {
    return new WebViewActivityInjector(mShareHandlerProvider);
  }

  public static void injectMShareHandler(WebViewActivity instance, ShareHandler mShareHandler) {
    instance.mShareHandler = mShareHandler;
  }
}
