// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the answer to an ad request.
package me.garbevo.money.win.offers;

interface AdResultListener {
    void onAdResult(String content, boolean success, int nextPageStartValue, String errorMessage, String closePage, boolean starShow);
}
