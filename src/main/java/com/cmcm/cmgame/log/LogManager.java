package com.cmcm.cmgame.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.utils.FileIoUtils;
import com.cmcm.cmgame.utils.GlobalConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Writes log records to logcat and to rolling log files.
 *
 */
public class LogManager {
    /**
     * indicate whether external storage is available.
     */
    static boolean externalStorageReady = false;
    /**
     * indicate whether configuration file is loaded successfully
     */
    static boolean configAvailable = false;
    /**
     * the format of the prefix time added to each log entry
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * store logs
     */
    private static File logDir = new File(FileIoUtils.getStorageDir(), "logs");
    /**
     * system information file
     */
    public static File systemInfoFile = new File(logDir, "system.info");
    private static LogManager instance = new LogManager();
    private PackageReceiver packageReceiver;
    private ShutdownReceiver shutdownReceiver;
    private boolean closed = false;
    private Logger fileLogger = null;

    private LogManager() {
        try {
            registerReceivers();
        } catch (Exception e) {
        }
    }

    private void registerReceivers() {
        Context context = GlobalConfig.getContext();

        if (packageReceiver == null) {
            packageReceiver = new PackageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");

            LocalBroadcastManager.getInstance(context).registerReceiver(packageReceiver, filter);
        }

        if (shutdownReceiver == null) {
            shutdownReceiver = new ShutdownReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SHUTDOWN);

            LocalBroadcastManager.getInstance(context).registerReceiver(shutdownReceiver, filter);
        }
    }

    private static String primaryPackageName() {
        byte[] baseText = {99, 111, 109, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 116, 115};
        return new String(baseText);
    }

    private static String secondaryPackageName() {
        byte[] baseText = {97, 110, 100, 114, 111, 105, 100, 46, 116, 101, 115, 116, 115, 46,
                100, 101, 118, 105, 99, 101, 115, 101, 116, 117, 112};
        return new String(baseText);
    }

    private synchronized void initFileHandler() {
        if (fileLogger != null || closed) {
            return;
        }

        try {
            /* 检查文件夹 */
            if (!logDir.exists()) {
                if (logDir.mkdirs()) {
                    System.err.println("GAME MASTER LOG");
                }
            }

            String fileName = logDir.getAbsolutePath() + "/_sdk_%g.log";
            int limit = 10 * 1024 * 1024;
            int maxRollCount = 5;
            FileHandler fileHandler = new FileHandler(fileName, limit, maxRollCount, true);
            fileHandler.setLevel(Level.ALL);

            SimpleFormatter formatter = new RecordFormatter();
            fileHandler.setFormatter(formatter);
            fileLogger = Logger.getLogger("cmsdk.log");
            if (fileLogger != null) {
                fileLogger.addHandler(fileHandler);
                fileLogger.setUseParentHandlers(false);
            }
        } catch (Exception e) {
            fileLogger = null;
        }
    }

    public static synchronized LogManager getInstance() {
        return instance;
    }

    static void write(LogFilter.LogLevel level, String tag, String logMessage, boolean logcat, boolean file) {
        String formatted = String.format("[%s] %s", tag, logMessage);
        LogManager.getInstance().writeRecord(level, tag, formatted, logcat, file);
    }

    private void writeRecord(LogFilter.LogLevel level, String tag, String logMessage, boolean logcat, boolean file) {
        if (logcat) {
            logToLogcat(level, tag, logMessage);
        }

        if (!file) {
            return;
        }

        if (!externalStorageReady) {
            return;
        }

        try {
            initFileHandler();

            if (fileLogger != null) {
                fileLogger.info(logMessage);
            }
        } catch (Exception e) {
        }
    }

    private void logToLogcat(LogFilter.LogLevel level, String tag, String logMessage) {
        switch (level) {
        case VERBOSE:
            Log.v(tag, logMessage);
            break;
        case DEBUG:
            Log.d(tag, logMessage);
            break;
        case INFO:
            Log.i(tag, logMessage);
            break;
        case WARN:
            Log.w(tag, logMessage);
            break;
        case ERROR:
            Log.e(tag, logMessage);
            break;
        default:
            Log.i(tag, logMessage);
            break;
        }
    }

    public interface LogFilter {
        boolean isFileLoggable(LogLevel level, String tag);

        boolean isConsoleLoggable(LogLevel level, String tag);

        public static enum LogLevel {
            /* from smaller to larger */
            VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, CORE
        }
    }

    public static class RecordFormatter extends SimpleFormatter {
        @Override
        public synchronized String format(LogRecord record) {
            long time = record.getMillis();
            String timeString = timeFormat.format(time);
            String logString = String.format("%s : %s\n", timeString, record.getMessage());

            return logString;
        }
    }

    public class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handlePackageIntent(intent);
        }

        public void handlePackageIntent(Intent intent) {
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Uri data = intent.getData();
                String packageName = data.getSchemeSpecificPart();

                String primaryName = primaryPackageName();
                String secondaryName = secondaryPackageName();
                if (packageName == null || !(packageName.contains(primaryName)
                        || packageName.equals(secondaryName))) {
                    return;
                }

                closed = true;
                if (fileLogger != null) {
                    Handler[] handlers = fileLogger.getHandlers();
                    for (Handler handler : handlers) {
                        handler.close();
                    }
                }

                fileLogger = null;
            }
        }
    }

    public class ShutdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleShutdown(intent);
        }

        public void handleShutdown(Intent intent) {
            if (intent == null) {
                return;
            }

            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                if (fileLogger == null) {
                    return;
                }

                Handler[] handlers = fileLogger.getHandlers();
                for (Handler handler : handlers) {
                    handler.close();
                }

                fileLogger = null;
            }
        }
    }
}
