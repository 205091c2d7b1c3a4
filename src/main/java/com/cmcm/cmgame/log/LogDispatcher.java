package com.cmcm.cmgame.log;

public class LogDispatcher {
    public static void debug(String tag, String message) {
        BaseLogger.getInstance().debug(tag, message);
    }

    public static void info(String tag, String message) {
        BaseLogger.getInstance().info(tag, message);
    }

    public static void error(String tag, String message) {
        BaseLogger.getInstance().error(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        BaseLogger.getInstance().error(tag, message, throwable);
    }
}
