// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its pictures. It has none here, so a plain white shape stands in.
package me.garbevo.money.yjf.sdk.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static Drawable getDrawable(String name, Context context) {
        return new ColorDrawable(0xFFFFFFFF);
    }
}
