package com.cmcm.cmgame.gamedata.bean;

import com.cmcm.cmgame.gamedata.GameAdConfig;

import java.util.List;

/**
 * The ad config: the global entry (game id "") and per-game entries.
 */
public class CmGameAdConfig {
    private List<GameAdConfig> adConfig;
    private boolean fromRemote;

    public List<GameAdConfig> getAdConfig() {
        return adConfig;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
