/*
 * Measures how long a page load took, from a recorded start time until reportLoading is called,
 * and sends the result through StatsReporter once per start.
 */
package com.cmcm.cmgame.activity;

import com.cmcm.cmgame.report.StatsReporter;

public class LoadTimer {

    private long startTime = 0;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void reportLoading(String name, String scene, String pageId, boolean hasX5) {
        // A start of 0 means none was recorded or it was already reported, so nothing is sent.
        if (startTime > 0) {
            int during = (int) (System.currentTimeMillis() - startTime);
            short state = hasX5 ? (short) 2 : (short) 1;
            StatsReporter uploader = new StatsReporter();
            uploader.reportLoadTime(name, pageId, during, state, scene);
            startTime = 0;
        }
    }
}
