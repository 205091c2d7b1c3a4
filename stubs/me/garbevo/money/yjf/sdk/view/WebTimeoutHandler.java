// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// ends a timed offer page once its time is up.
package me.garbevo.money.yjf.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WebTimeoutHandler extends Handler {
    private final WebActivity activity;

    WebTimeoutHandler(WebActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.finish();
    }
}
