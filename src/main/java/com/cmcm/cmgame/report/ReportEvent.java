package com.cmcm.cmgame.report;

import android.text.TextUtils;

import com.cmcm.cmgame.log.LogDispatcher;

import java.util.List;

/**
 * Reports list and page events (shown, clicked, opened) to the module's log.
 */
public class ReportEvent {

    public static String joinTypeTags(List<String> tags) {
        return tags == null ? "" : TextUtils.join(",", tags);
    }

    public void report(String name, String tags, int action, short row, short column, int style) {
        LogDispatcher.info("gamesdk_report", "event " + action + " name " + name + " tags " + tags
                + " at " + row + "/" + column + " style " + style);
    }

    public void report(int action, String name) {
        report(name, "", action, (short) 0, (short) 0, 0);
    }

    public void setEvent(int action, String name, int row, int column, String tags) {
        report(name, tags, action, (short) row, (short) column, 0);
    }

    public void setEvent(int action, String name, int row, int column, String tags, String section, int sourceId, int style) {
        report(name + " section " + section + " source " + sourceId, tags, action, (short) row, (short) column, style);
    }
}
