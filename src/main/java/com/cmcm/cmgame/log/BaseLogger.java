package com.cmcm.cmgame.log;

/**
 * 支持日志分等级, 分开启/关闭的系统.
 *
 */
public class BaseLogger {
    private static BaseLogger instance = new BaseLogger();

    public static void setInstance(BaseLogger logger) {
        if (logger != null) {
            instance = logger;
        }
    }

    public static BaseLogger getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        throw new RuntimeException();
    }

    public void debug(String tag, String message) {
    }

    public void error(String tag, String message, Throwable throwable) {
    }

    public void info(String tag, String message) {
    }

    public void error(String tag, String message) {
    }
}
