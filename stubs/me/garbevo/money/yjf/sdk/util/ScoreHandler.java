// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the timing service's ticks: 1 checks the task each second.
package me.garbevo.money.yjf.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ScoreHandler extends Handler {
    private final AdScoreService service;

    ScoreHandler(AdScoreService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            service.checkTask();
        }
    }
}
