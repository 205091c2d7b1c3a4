// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// told when an ad page was cached.
package me.garbevo.money.win.offers;

interface AdPageListener {
    void onCached(int nextPageStartValue);
}
