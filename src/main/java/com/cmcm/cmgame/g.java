package com.cmcm.cmgame;

/**
 * The host app's name for {@link Logger}: the time played in a game.
 */
public interface g extends Logger {
    void a(String gameId, int seconds);

    @Override
    default void onGamePlayTime(String gameId, int seconds) {
        a(gameId, seconds);
    }
}
