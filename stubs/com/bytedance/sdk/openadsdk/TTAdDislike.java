// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk, which no registry serves: the "not interested" menu of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
