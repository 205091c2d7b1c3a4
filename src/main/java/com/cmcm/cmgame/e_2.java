package com.cmcm.cmgame;

/**
 * The host app's name for {@link GameCallback}: the data a game page hands over.
 */
public interface e_2 extends GameCallback {
    void a(String gameData);

    @Override
    default void onGameData(String gameData) {
        a(gameData);
    }
}
