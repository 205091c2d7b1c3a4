// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk, which no registry serves: how a load is meant (shown now or preloaded).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
