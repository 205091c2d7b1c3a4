// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk, which no registry serves: the SDK's entry point.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
