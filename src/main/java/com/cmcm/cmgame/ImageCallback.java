package com.cmcm.cmgame;

/**
 * Told each time a game page is opened (the host's "game click").
 */
public interface ImageCallback {
    void onGameStart(String gameName, String gameId);
}
