// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// told when an activation was reported.
package me.garbevo.money.win.offers;

class ActivateCallback {
    ActivateCallback(OffersActivity activity) {
    }
}
