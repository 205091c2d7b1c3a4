package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.log.LogDispatcher;

/**
 * Counts what the game list did with its ads (ad rows placed, re-sorts by last play) and reports
 * the counts to the module's log when the list goes away.
 */
public class AdReporter {
    private static int adRowCount;
    private static int sortCount;

    public static void reportGameListAdCount(int count) {
        adRowCount = count;
    }

    public static void reportSortGameList() {
        sortCount++;
    }

    public static void release() {
        LogDispatcher.info("gamesdk_report", "game list ad rows " + adRowCount + " sorted " + sortCount);
        adRowCount = 0;
        sortCount = 0;
    }
}
