// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its button texts.
package me.garbevo.money.yjf.sdk.widget;

public final class UiStrings {
    public static String titleRightText = "我的积分";
    public static String installedText = "打开";
    public static String notInstalledText = "安装";

    private UiStrings() {
    }
}
