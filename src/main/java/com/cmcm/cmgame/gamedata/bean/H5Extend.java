package com.cmcm.cmgame.gamedata.bean;

/**
 * A game's own ad ids and orientation; empty ids fall back to the app's.
 */
public class H5Extend {
    private String rewardVideoID;
    private String fullVideoID;
    private String expressInteractionID;
    private boolean landscapeGame;

    public String getRewardVideoID() {
        return rewardVideoID;
    }

    public String getFullVideoID() {
        return fullVideoID;
    }

    public String getExpressInteractionID() {
        return expressInteractionID;
    }

    public boolean isLandscapeGame() {
        return landscapeGame;
    }
}
