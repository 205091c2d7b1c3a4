package com.cmcm.cmgame.utils;

public interface KeyValueStore {
    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);

    int getInt(String key, int defaultValue);

    void putString2(String key, String value);

    void putBoolean2(String key, boolean value);

    void putLong2(String key, long value);

    void putInt2(String key, int value);
}
