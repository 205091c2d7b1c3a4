// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its request encryption and signature, which are not rebuilt: the request goes as it is.
package me.garbevo.money.yjf.sdk.util;

public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String encrypt(String text) {
        return text;
    }

    public static String getSignature() {
        return "";
    }
}
