/*
 * Implements ShareInjector with no dependencies: create and builder().build() both return a new
 * instance. Each inject call sets a newly constructed ShareHandler on the given activity through
 * WebViewActivity_MembersInjector.
 */
package me.garbevo.money.shareinject;

import me.garbevo.money.webview.WebViewActivity;
import me.garbevo.money.webview.WebViewActivity_MembersInjector;
import me.garbevo.money.webview.handlers.ShareHandler;

public final class ShareHandlerInjector implements ShareInjector {
  private ShareHandlerInjector() {
  }

  public static ShareInjector create() {
    return builder().build();
  }

  @Override
  public void inject(WebViewActivity activity) {
    attachShareHandler(activity);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Builder() {
    }

    public ShareInjector build() {
      return new ShareHandlerInjector();
    }
  }

  /**
   * Returns the same activity it received.
   */
  private WebViewActivity attachShareHandler(WebViewActivity instance) {
    WebViewActivity_MembersInjector.injectMShareHandler(instance, new ShareHandler());
    return instance;
  }
}
