package com.cmcm.cmgame;

/**
 * The host app's name for {@link ImageCallback}: a game was clicked and opens.
 */
public interface b_2 extends ImageCallback {
    void a(String gameName, String gameId);

    @Override
    default void onGameStart(String gameName, String gameId) {
        a(gameName, gameId);
    }
}
