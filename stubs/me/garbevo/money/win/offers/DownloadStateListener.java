// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the state of an offer's download.
package me.garbevo.money.win.offers;

interface DownloadStateListener {
    void download(String url);

    void downLoadCompleted(String id, AdItem item);

    void downLoadFalse();
}
