// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its downloads, of which there are none to let go.
package me.garbevo.money.yjf.sdk.net;

public enum DownloadManager {
    INSTANCE;

    public void release() {
    }
}
