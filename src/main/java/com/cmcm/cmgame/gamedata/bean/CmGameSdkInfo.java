package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/**
 * The game list with its ad ids; fromRemote marks data fetched from the game server.
 */
public class CmGameSdkInfo {
    private List<GameInfo> gameList;
    private AdInfo adInfo;
    private boolean fromRemote;

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
