// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its settings. The wall's server is not had; its page is the app's bundled "no offers" page.
package me.garbevo.money.yjf.sdk;

import me.garbevo.money.yjf.sdk.widget.WallInfo;

public final class AppConfig {
    public static String wallUrl = "file:///android_asset/yjf/wall.html";
    public static String eventLoadError = "load_error";
    public static String eventTimeout = "timeout";
    public static int staySeconds = 30;
    public static WallInfo currentWallInfo;
    public static String listenAdId = "";

    private AppConfig() {
    }
}
