package com.cmcm.cmgame.report;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * Reports ad errors and a game page's error messages to the module's log.
 */
public class AdErrorReporter {
    public static void report(String where, int code, String message) {
        LogDispatcher.error("gamesdk_report", "ad error " + where + " " + code + ": " + message);
    }

    public void send(String query) {
        LogDispatcher.error("gamesdk_report", "page error " + query);
    }
}
