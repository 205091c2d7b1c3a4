package com.cmcm.cmgame.log;

import android.util.Log;

import com.cmcm.cmgame.log.LogManager.LogFilter.LogLevel;
import com.cmcm.cmgame.utils.DebugUtils;

public class LogcatLogger extends BaseLogger {
    private static LogManager.LogFilter filter = new LogSettings();

    public static void install() {
        BaseLogger.setInstance(new LogcatLogger());
    }

    @Override
    public void debug(String tag, String message) {
        log(LogLevel.DEBUG, tag, message);
    }

    @Override
    public void info(String tag, String message) {
        log(LogLevel.INFO, tag, message);
    }

    @Override
    public void error(String tag, String message) {
        log(LogLevel.ERROR, tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        error(tag, message + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public boolean isEnabled() {
        return DebugUtils.isLogEnabled();
    }

    public void log(LogLevel level, String tag, String message) {
        int flags = resolveFlags(level, tag);
        dispatch(level, tag, message, flags);
    }

    public int resolveFlags(LogLevel level, String tag) {
        if (isEnabled()) {
            return 0x06;
        }

        if (!LogManager.externalStorageReady) {
            return 0;
        }

        int result = 0;
        if (filter.isFileLoggable(level, tag)) {
            result |= 0x04;
        }
        if (filter.isConsoleLoggable(level, tag)) {
            result |= 0x02;
        }
        return result;
    }

    public void dispatch(LogLevel level, String tag, String message, int flags) {
        if ((flags & 6) == 6) {
            LogManager.write(level, tag, message, true, true);
        } else if ((flags & 2) == 2) {
            LogManager.write(level, tag, message, true, false);
        } else if ((flags & 4) == 4) {
            LogManager.write(level, tag, message, false, true);
        }
    }
}
