package com.cmcm.cmgame;

/**
 * Told once per list view when its game list has been laid out (the host's "game list ready").
 */
public interface AdProvider {
    void onGameListRefreshed();
}
