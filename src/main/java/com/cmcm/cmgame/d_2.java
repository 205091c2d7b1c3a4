package com.cmcm.cmgame;

/**
 * The host app's name for {@link NetworkProvider}: an ad event in the game pages.
 */
public interface d_2 extends NetworkProvider {
    void a(String gameId, int adType, int action);

    @Override
    default void onGameAdAction(String gameId, int adType, int action) {
        a(gameId, adType, action);
    }
}
