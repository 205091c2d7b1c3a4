// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk, which no registry serves: a loaded reward video. Delivered only when a test sets TTAdNative.fillRewardVideo;
// showing it plays the video through the listener, posted to the main thread as the SDK's video screen
// would: shown, completed, reward verified, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            shown.onAdShow();
            shown.onVideoComplete();
            shown.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
            shown.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName, 0, "");
            shown.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /** The older callback; each listener implements one of the two. */
        default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        }

        default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }
    }
}
