// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its usage statistics; nothing is sent.
package me.garbevo.money.yjf.sdk.core;

import android.content.Context;

public final class StatsReporter {
    private StatsReporter() {
    }

    public static void report(Context context, int event, int adId, int pageType, long seconds, int bannerTag, String ids) {
    }
}
