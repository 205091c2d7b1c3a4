package com.cmcm.cmgame.utils;

public class PathUtils {
    /**
     * The folder path ending in "/", ready for a file name to be appended.
     */
    public static String getDirPath(String dir) {
        return dir.endsWith("/") ? dir : dir + "/";
    }
}
