package com.cmcm.cmgame;

/**
 * Told the time played when a game page is left.
 */
public interface Logger {
    void onGamePlayTime(String gameId, int seconds);
}
