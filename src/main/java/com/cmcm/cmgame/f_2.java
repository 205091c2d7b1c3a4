package com.cmcm.cmgame;

/**
 * The host app's name for {@link AdProvider}: the game list is ready.
 */
public interface f_2 extends AdProvider {
    void a();

    @Override
    default void onGameListRefreshed() {
        a();
    }
}
