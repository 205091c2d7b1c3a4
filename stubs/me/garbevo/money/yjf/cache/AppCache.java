// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// what it keeps in memory about offers.
package me.garbevo.money.yjf.cache;

import java.util.Hashtable;

import me.garbevo.money.yjf.sdk.core.AdRecord;
import me.garbevo.money.yjf.sdk.widget.AdCounter;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

public final class AppCache {
    public static Hashtable<String, AdRecord> adRecords;
    public static Hashtable<String, AdCounter> adCounters;
    public static Hashtable<String, WallInfo> downloadMap = new Hashtable<String, WallInfo>();

    private AppCache() {
    }
}
