package com.cmcm.cmgame.report;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * Reports web page loads and load errors of the game pages (type 1 page load, 2 page error,
 * 3 resource, 4 SSL, 5 HTTP) to the module's log.
 */
public class ReportSender {
    public static void doReport(int type, String gameId, String url, boolean offline) {
        LogDispatcher.info("gamesdk_report", "page " + type + " " + gameId + " " + url + " offline " + offline);
    }

    public static void doReportError(int type, String gameId, String url, String description, String code, boolean offline) {
        LogDispatcher.error("gamesdk_report", "page error " + type + " " + gameId + " " + url + " " + code + " " + description + " offline " + offline);
    }
}
