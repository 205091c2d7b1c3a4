// Stand-in for the GDT ad SDK (com.qq.e), which can't be had. Every load answers "no ad" through
// onError on the main thread, so the app's flow goes on. Only a test's own call (fillForTest) makes
// loads succeed and a shown video pay its reward.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    public static final int NO_AD = 5004;
    /** Set only by a test: loads fill and shown videos reward. */
    public static boolean fillForTest;

    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        main.post(() -> {
            if (fillForTest) {
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            } else {
                listener.onError(new AdError(NO_AD, "no ad"));
            }
        });
    }

    public boolean checkValidity() {
        return loaded;
    }

    public void showAD() {
        if (!loaded) {
            main.post(() -> listener.onError(new AdError(NO_AD, "no ad loaded")));
            return;
        }
        loaded = false;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            Map<String, Object> reward = new HashMap<>();
            reward.put("userId", options == null ? null : options.userId);
            listener.onReward(reward);
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
