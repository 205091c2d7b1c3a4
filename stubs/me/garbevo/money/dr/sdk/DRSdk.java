// Stand-in for the Dianru offer-wall SDK: offer walls are not rebuilt. It has no wall to show, so
// show() answers as the SDK does when it gets none: didViewOpen(null), on the main thread.
package me.garbevo.money.dr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public final class DRSdk {
    private DRSdk() {
    }

    public static void layoutScreen(Context context, RelativeLayout adLayout, RelativeLayout rootLayout) {
    }

    public static void show(int type, RelativeLayout rootLayout, Context context, DRSdkInterface callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.didViewOpen(null));
    }
}
