/*
 * Supplies the WebViewInjector that gives a WebViewActivity a fresh ShareHandler, built through a
 * private constructor reached only via Builder.build or create. Each method first passes its
 * arguments to PatchProxy.proxy with its own index; when the result reports isSupported, that
 * result is returned in place of the method's own body.
 */
package me.garbevo.money.inject;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import me.garbevo.money.webview.WebViewActivity;
import me.garbevo.money.webview.WebViewActivityInjector;
import me.garbevo.money.webview.handlers.ShareHandler;

public final class WebViewShareInjector implements WebViewInjector {
  /**
   * Redirect used by every method of this class when consulting PatchProxy; the static methods
   * pass null as the receiver and true as the static flag.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  private WebViewShareInjector() {
  }

  public static Builder builder() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 132, new Class[0], Builder.class);
    if (proxyResult.isSupported) {
      return (Builder)proxyResult.result;
    }
    return new Builder();
  }

  public static WebViewInjector create() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 133, new Class[0], WebViewInjector.class);
    if (proxyResult.isSupported) {
      return (WebViewInjector)proxyResult.result;
    }
    // Same outcome as builder().build(), since Builder takes no settings.
    return new Builder().build();
  }

  @Override
  public void inject(WebViewActivity instance) {
    // A patch that claims this call ends it here, so no handler is injected.
    if (PatchProxy.proxy(new Object[]{instance}, this, changeQuickRedirect, false, 134, new Class[]{WebViewActivity.class}, Void.TYPE).isSupported) {
      return;
    }
    injectShareHandler(instance);
  }

  private WebViewActivity injectShareHandler(WebViewActivity instance) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{instance}, this, changeQuickRedirect, false, 135, new Class[]{WebViewActivity.class}, WebViewActivity.class);
    if (proxyResult.isSupported) {
      return (WebViewActivity)proxyResult.result;
    }
    // Each inject call makes a new ShareHandler, so activities never share one; the assignment
    // itself goes through WebViewActivityInjector.
    WebViewActivityInjector.injectMShareHandler(instance, new ShareHandler());
    return instance;
  }

  public static final class Builder {
    /**
     * Builder has its own redirect field, separate from the outer class's.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Builder() {
    }

    public WebViewInjector build() {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 136, new Class[0], WebViewInjector.class);
      if (proxyResult.isSupported) {
        return (WebViewInjector)proxyResult.result;
      }
      return new WebViewShareInjector();
    }
  }
}
