/*
 * Dagger members injector for ReadBrowserActivity that sets its mShareHandler field, either from a
 * Provider in injectMembers or from a given instance via the static injectMShareHandler, which
 * ReadBrowserActivity.onCreate calls directly.
 */
package me.garbevo.money.read;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.garbevo.money.webview.handlers.ShareHandler;

public final class ReadBrowserActivity_MembersInjector implements MembersInjector<ReadBrowserActivity> {
  private final Provider<ShareHandler> mShareHandlerProvider;

  public ReadBrowserActivity_MembersInjector(Provider<ShareHandler> mShareHandlerProvider) {
    this.mShareHandlerProvider = mShareHandlerProvider;
  }

  public static MembersInjector<ReadBrowserActivity> create(Provider<ShareHandler> mShareHandlerProvider) {
    return new ReadBrowserActivity_MembersInjector(mShareHandlerProvider);
  }

  public static void injectMShareHandler(ReadBrowserActivity instance, ShareHandler mShareHandler) {
    instance.mShareHandler = mShareHandler;
  }

  @Override
  public void injectMembers(ReadBrowserActivity instance) {
    // Fetches one handler from the provider per call and assigns it.
    injectMShareHandler(instance, mShareHandlerProvider.get());
  }
}
