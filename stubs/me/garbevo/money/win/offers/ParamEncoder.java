// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its request encoding, which is not rebuilt: the parameters go as they are.
package me.garbevo.money.win.offers;

final class ParamEncoder {
    private ParamEncoder() {
    }

    static String encodeRequest(String params, String key) {
        return params;
    }

    static String encodeParams(String params, String key) {
        return params;
    }
}
