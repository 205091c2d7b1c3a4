// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the record of an offer being downloaded.
package me.garbevo.money.yjf.sdk.core;

import me.garbevo.money.yjf.sdk.widget.WallInfo;

public class AdRecord {
    public WallInfo wallInfo;
}
