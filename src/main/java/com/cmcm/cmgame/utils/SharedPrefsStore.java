/*
 * Implements KeyValueStore by passing each read straight to SharedPreferences with the caller's
 * default, and each write through its own editor finished with apply().
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Backs KeyValueStore with a single SharedPreferences file, "cmgame_sdk", opened in private mode.
 * Every key written through any instance shares that one namespace.
 */
public class SharedPrefsStore implements KeyValueStore {
    private SharedPreferences prefs;

    public SharedPrefsStore(Context context) {
        // Android hands every caller in a process the same SharedPreferences object for a file
        // name, so separate instances see each other's writes at once.
        this.prefs = context.getSharedPreferences("cmgame_sdk", Context.MODE_PRIVATE);
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public long getLong(String key, long defValue) {
        // SharedPreferences throws ClassCastException when a key holds another type, e.g. getLong
        // on a key written by putInt.
        return this.prefs.getLong(key, defValue);
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public void putBoolean(String key, boolean value) {
        // apply() updates memory before returning and writes to disk later without reporting
        // failure; each put is its own commit, so three puts cost three edits.
        this.prefs.edit().putBoolean(key, value).apply();
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    @Override // com.cmcm.cmgame.utils.KeyValueStore
    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }
}
