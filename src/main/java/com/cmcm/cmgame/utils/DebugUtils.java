package com.cmcm.cmgame.utils;

/**
 * The module's stored values (the "cmgame_sdk" preferences through the store the init sets) and
 * the debug switches kept there. Before the init, reads give the default and writes are dropped.
 */
public class DebugUtils {
    private static KeyValueStore store;

    public static void setStore(KeyValueStore keyValueStore) {
        store = keyValueStore;
    }

    public static String getString(String key, String defaultValue) {
        return store == null ? defaultValue : store.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        if (store != null) {
            store.putString(key, value);
        }
    }

    public static long getLong(String key, long defaultValue) {
        return store == null ? defaultValue : store.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        if (store != null) {
            store.putLong(key, value);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store == null ? defaultValue : store.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (store != null) {
            store.putBoolean(key, value);
        }
    }

    public static int getInt(String key, int defaultValue) {
        return store == null ? defaultValue : store.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        if (store != null) {
            store.putInt(key, value);
        }
    }

    /**
     * The players shown on a game's tile, kept so the figure moves on from the last one.
     */
    public static int getOnlineNum(String gameId, int defaultValue) {
        return getInt("online_num_" + gameId, defaultValue);
    }

    public static void putOnlineNum(String gameId, int onlineNum) {
        putInt("online_num_" + gameId, onlineNum);
    }

    public static boolean isDebug() {
        return GlobalConfig.isDebug();
    }

    /**
     * The debug switches follow the debug flag until one is toggled.
     */
    public static boolean isLogEnabled() {
        return getBoolean("debug_log", GlobalConfig.isDebug());
    }

    public static void toggleLog() {
        putBoolean("debug_log", !isLogEnabled());
    }

    public static boolean isVConsoleEnabled() {
        return getBoolean("debug_vconsole", GlobalConfig.isDebug());
    }

    public static void toggleVConsole() {
        putBoolean("debug_vconsole", !isVConsoleEnabled());
    }

    public static boolean isFirstPackage() {
        return getBoolean("debug_first_package", false);
    }

    public static void toggleFirstPackage() {
        putBoolean("debug_first_package", !isFirstPackage());
        FirstPacketLoader.sFirstOpen = isFirstPackage();
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
