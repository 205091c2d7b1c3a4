// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// what its pages ask of the screen.
package me.garbevo.money.win.offers;

interface WebPageListener {
    void openFinish(boolean finished, String data);

    void openPage(String page);

    void openUrl(String url);
}
