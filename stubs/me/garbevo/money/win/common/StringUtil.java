// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// text checks.
package me.garbevo.money.win.common;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
