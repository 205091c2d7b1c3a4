package com.cmcm.cmgame;

/**
 * Told of each ad event in the game pages: the game (or ad place), the ad type and the action
 * (1 shown, 2 clicked, 3 closed, 4 skipped).
 */
public interface NetworkProvider {
    void onGameAdAction(String gameId, int adType, int action);
}
