// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// where its files go.
package me.garbevo.money.yjf.sdk.util;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static String getStoragePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "yjf" + File.separator;
    }
}
