package com.cmcm.cmgame.report;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * Reports a failed server call of the module (api: 1 guest login, 2 token refresh, 3 game token,
 * 4 auth login, 5 game list) to the module's log.
 */
public class ReportClient {
    public void report(int api, int code, String message) {
        LogDispatcher.error("gamesdk_report", "request " + api + " failed " + code + ": " + message);
    }
}
