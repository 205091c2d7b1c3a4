package com.cmcm.cmgame;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Counts the time a game is played: from its start to its exit, leaving out pauses longer than a
 * minute between two touches.
 */
public class GameTimeTracker {
    private static final long IDLE_MS = 60 * 1000;
    private static final GameTimeTracker INSTANCE = new GameTimeTracker();

    private boolean playing;
    private long lastActiveTime;
    private long playTimeMs;

    public static GameTimeTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onGameStart(String gameUrl, String gameId) {
        playing = true;
        playTimeMs = 0;
        lastActiveTime = SystemClock.uptimeMillis();
    }

    public synchronized void onTouchEvent(MotionEvent event) {
        addActiveTime();
    }

    public synchronized void onGameExit() {
        addActiveTime();
        playing = false;
    }

    public synchronized int getPlayTimeInSeconds() {
        return (int) (playTimeMs / 1000);
    }

    private void addActiveTime() {
        if (!playing) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - lastActiveTime <= IDLE_MS) {
            playTimeMs += now - lastActiveTime;
        }
        lastActiveTime = now;
    }
}
