// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// installed-app checks.
package me.garbevo.money.yjf.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
