// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its start-up. There is nothing to set going here.
package me.garbevo.money.win.offers;

import android.content.Context;

final class SdkInitializer {
    private SdkInitializer() {
    }

    static void init(Context context) {
    }
}
