/*
 * Reads the stored "in_gods_vision" switch, falling back to GlobalConfig's debug flag when the key
 * is absent.
 */
package com.cmcm.cmgame.utils;

public class GodsVisionConfig {
    public static boolean isGodsVisionEnabled() {
        return DebugUtils.getBoolean("in_gods_vision", GlobalConfig.isDebug());
    }
}
