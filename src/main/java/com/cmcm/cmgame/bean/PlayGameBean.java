package com.cmcm.cmgame.bean;

/**
 * One entry of the recently played list (GameHistory).
 */
public class PlayGameBean {
    private String gameId;
    private long lastPlayTime;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }
}
