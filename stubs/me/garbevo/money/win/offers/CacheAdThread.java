// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the ad prefetch, which has nothing to fetch.
package me.garbevo.money.win.offers;

class CacheAdThread extends Thread {
    CacheAdThread(OffersActivity activity) {
    }
}
