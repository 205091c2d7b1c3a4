package com.cmcm.cmgame;

/**
 * The host app's name for {@link HttpHandler}: the game page's state (1 paused, 2 resumed).
 */
public interface h extends HttpHandler {
    void a(int state);

    @Override
    default void onStateChanged(int state) {
        a(state);
    }
}
