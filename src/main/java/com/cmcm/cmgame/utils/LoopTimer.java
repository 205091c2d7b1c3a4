package com.cmcm.cmgame.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Ticks on the main thread every second from start() until stop() or the page's end.
 */
public class LoopTimer {
    private static final long INTERVAL_MS = 1000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()) {
                return;
            }
            if (callback != null) {
                callback.onTick();
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public LoopTimer(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public interface Callback {
        void onTick();
    }
}
