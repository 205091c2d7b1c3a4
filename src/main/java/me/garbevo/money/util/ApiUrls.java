package me.garbevo.money.util;

import java.util.List;

import me.garbevo.money.bean.AppInfo;

/**
 * The older name of {@link AppConfig}: the same "config" preferences and keys, so the splash/guide half of
 * the app and the web view half read what the other wrote.
 */
public class ApiUrls extends AppConfig {
    private static List<AppInfo.AdActions> adActionsList;
    /** The config's rev, kept apart from the rev of the site on disk that H5ResManager compares. */
    private static String configRev;

    public static void setAdActionsList(List<AppInfo.AdActions> list) {
        adActionsList = list;
    }

    public static void setConfigRev(String rev) {
        configRev = rev;
    }
}
