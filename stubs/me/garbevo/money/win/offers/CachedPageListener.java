// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// once the page is cached, the page is shown.
package me.garbevo.money.win.offers;

class CachedPageListener implements AdPageListener {
    private final OffersActivity activity;

    CachedPageListener(OffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCached(int nextPageStartValue) {
        activity.handler.sendEmptyMessage(10);
    }
}
