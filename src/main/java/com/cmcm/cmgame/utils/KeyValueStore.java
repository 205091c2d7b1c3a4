/*
 * Declares typed get and put operations on a string-keyed store; each getter takes a fallback
 * value alongside the key.
 */
package com.cmcm.cmgame.utils;

public interface KeyValueStore {
    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);

    int getInt(String key, int defaultValue);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);

    void putInt(String key, int value);
}
