package com.cmcm.cmgame.report;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * Reports one ad event (the action byte) with where the ad stood to the module's log.
 */
public class AdReporter {
    public void report(String gameName, String adId, String title, byte action, String adPlace, String name, String adType, String adSource) {
        LogDispatcher.info("gamesdk_report", "ad " + action + " " + adType + " " + adId + " (" + adSource + ") at "
                + adPlace + " in " + gameName + " " + name + " " + title);
    }
}
