/*
 * Dagger Factory that supplies ShareHandler instances. create returns one shared factory object,
 * while get and the static newInstance each build a fresh ShareHandler with its no-argument
 * constructor unless the patch proxy supplies one.
 */
package me.garbevo.money.webview.handlers;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import dagger.internal.Factory;

public final class HandlerFactory implements Factory<ShareHandler> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final HandlerFactory INSTANCE = new HandlerFactory();

    @Override
    public ShareHandler get() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 969, new Class[0], ShareHandler.class);
        if (patchProxyResult.isSupported) {
            return (ShareHandler) patchProxyResult.result;
        }
        return new ShareHandler();
    }

    public static HandlerFactory create() {
        return INSTANCE;
    }

    public static ShareHandler newInstance() {
        // The static guard passes null as the target and true for the static flag, unlike the
        // instance guard in get.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 970, new Class[0], ShareHandler.class);
        return patchProxyResult.isSupported ? (ShareHandler) patchProxyResult.result : new ShareHandler();
    }
}
