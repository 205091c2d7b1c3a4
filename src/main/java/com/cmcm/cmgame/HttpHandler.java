package com.cmcm.cmgame;

/**
 * Told when the game page goes to the background (1) or comes back (2).
 */
public interface HttpHandler {
    void onStateChanged(int state);
}
