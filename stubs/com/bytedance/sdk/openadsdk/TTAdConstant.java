// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk, which no registry serves: the SDK's constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
