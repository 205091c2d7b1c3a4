/*
 * Holds a debug flag set to false and a log-style method whose tag and message are ignored.
 */
package me.garbevo.money.util;

import com.meituan.robust.ChangeQuickRedirect;

public class VersionUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final boolean IS_DEBUG = false;

    // Debug output is disabled; always reports -1.
    public static int d(String tag, String message) {
        return -1;
    }

}
