// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// where its pages are. The wall's server is not had, so they are the app's bundled "no offers" pages.
package me.garbevo.money.win.offers;

final class ServerConfig {
    static String baseUrl = "file:///android_asset/winads/";

    private ServerConfig() {
    }
}
