// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its event reports and score callbacks. The wall's server is not had: nothing is sent and no score
// is ever added.
package me.garbevo.money.win.offers;

import android.content.Context;
import android.os.Handler;

final class EventReporter {
    private EventReporter() {
    }

    static void setAddScoreListener(Context context, AddScoreListener listener) {
    }

    static void submit(Context context, String data, int eventCode, AdItem item, Handler handler, String extra,
            ActivateCallback callback) {
    }
}
