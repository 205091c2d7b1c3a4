package com.cmcm.cmgame.report;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * Reports the data a game page sends about itself to the module's log.
 */
public class GameTimeReporter {
    public void send(String query) {
        LogDispatcher.info("gamesdk_report", "game data " + query);
    }
}
