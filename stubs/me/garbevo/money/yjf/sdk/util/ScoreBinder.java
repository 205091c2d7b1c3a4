// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the timing service's binder.
package me.garbevo.money.yjf.sdk.util;

import android.os.Binder;

class ScoreBinder extends Binder {
}
