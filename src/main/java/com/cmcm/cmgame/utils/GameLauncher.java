/*
 * Starts an H5 game after resetting the account session, and offers a tap debounce that compares
 * against one timestamp shared by every caller.
 */
package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

public class GameLauncher {
    private static long lastClickTime;

    public static void launchGame(GameInfo gameInfo, ReportManager.ReportEvent reportParams) {
        AccountManager.getInstance().resetSession();
        H5GameActivity.show(GlobalConfig.getContext(), gameInfo, reportParams);
    }

    // True when called again within one second of the previous call
    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isFast = currentTimeMillis - lastClickTime <= 1000;
        // Stored even when the tap counts as fast, so taps 600 ms apart stay fast indefinitely;
        // the first call compares against 0 and is not fast.
        lastClickTime = currentTimeMillis;
        return isFast;
    }
}
