// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its server calls. The wall's server is not had: every call answers nothing.
package me.garbevo.money.win.offers;

import android.content.Context;

final class HttpRequester {
    private HttpRequester() {
    }

    static String post(Context context, String url, String body) {
        return "";
    }
}
