// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// how often an offer was shown, clicked and downloaded.
package me.garbevo.money.yjf.sdk.widget;

public class AdCounter {
    public final String adId;
    public int shows;
    public int clicks;
    public int downloads;

    public AdCounter(String adId) {
        this.adId = adId;
    }

    public void addShowCount(int count) {
        shows += count;
    }

    public void addClickCount(int count) {
        clicks += count;
    }

    public void addDownloadCount(int count) {
        downloads += count;
    }
}
