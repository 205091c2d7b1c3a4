package com.cmcm.cmgame;

/**
 * Told the data a game page hands over (GameJs.setGameData).
 */
public interface GameCallback {
    void onGameData(String gameData);
}
