package com.cmcm.cmgame.report;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * Reports load times and a game page's play-time stats to the module's log.
 */
public class StatsReporter {
    public void reportLoadTime(String name, String pageId, int millis, short state, String scene) {
        LogDispatcher.info("gamesdk_report", "load " + pageId + " of " + name + " took " + millis + " ms, state " + state + " scene " + scene);
    }

    public void send(String query) {
        LogDispatcher.info("gamesdk_report", "stats " + query);
    }
}
