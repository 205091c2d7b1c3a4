// Stand-in for the MMA ad-monitoring SDK (cn.com.mma), an ad service that can't be had: it takes the
// monitoring calls and sends nothing.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
    }

    public void onClick(String url) {
    }

    public void onExpose(String url) {
    }
}
