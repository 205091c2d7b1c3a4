package me.garbevo.money.service.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/** An open device id: 16 random hex digits made once and kept in preferences. */
public class OpenUdidManager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String openUdid;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString(KEY, id).commit();
        }
        openUdid = id;
    }

    public static boolean isInitialized() {
        return openUdid != null;
    }

    public static String getOpenUDID() {
        return openUdid;
    }
}
