/*
 * Routes SDK diagnostics either to logcat or, when logging is disabled, back into the tracking
 * pipeline as error events. The enabled flag selects the mode. reportError keeps the last message
 * and a counter so that repeated or excess errors are not queued again.
 */
package com.app.util;

import android.content.ContentValues;
import android.util.Log;

import com.talmetec.report.sdk.tracking.AppConfig;
import com.sdk.analytics.core.tracking.report.ReportClient;
import com.talmetec.report.sdk.tracking.model.ConnectionState;
import com.talmetec.report.sdk.tracking.model.TrackEvent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 输出日志类
 */
public final class Logger2 {

    /**
     * 为 true 时输出到 logcat，否则错误信息作为埋点上报
     */
    public static boolean enabled = false;

    public static void debug(String message) {
        if (enabled) {
            Log.d("infoc_log", message);
        }
    }

    /**
     * With logging enabled, errors throw a RuntimeException once AppConfig is initialized and go
     * to logcat before that; with logging disabled they are dropped.
     */
    public static void error(String message) {
        if (enabled) {
            if (AppConfig.isInitialized()) {
                throw new RuntimeException(message);
            } else {
                Log.e("infoc_log", message);
            }
        }
    }

    public static void logWithProcess(String message) {
        if (enabled) {
            Log.e("infoc_log", message + "   PID:" + android.os.Process.myPid() + " TID:" + android.os.Process.myTid());
        }
    }

    /**
     * Turns the full stack trace into text and passes it to reportError, so it obeys the same
     * limits.
     */
    public static void logException(final Exception ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String logMessage = sw.toString();
        reportError(logMessage);
        try {
            pw.close();
            sw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String lastError = "";
    private static int errorCount = 0;

    /**
     * 输出错误信息
     * @param logMessage 错误信息
     */
    public static void reportError(String logMessage) {
        if (enabled) {
            Log.e("infoc_log", logMessage);
            return;
        }

        // Events stop when the connection state is CLOSED, after 11 reports (errorCount passes the
        // check at 0 through 10), or when the message equals the previous one ignoring case.
        if (AppConfig.getState() == ConnectionState.CLOSED || errorCount > 10 || logMessage.equalsIgnoreCase(lastError)) {
            return;
        }

        lastError = logMessage;

        ContentValues values = new ContentValues();
        values.put("err_code", 0);
        values.put("msg", logMessage);

        TrackEvent event = new TrackEvent();
        event.type = 6;
        event.tableName = "85";
        event.values = values;//这里面就是上面的信息
        ReportClient.getInstance().enqueue(event);

        errorCount++;
    }

}
