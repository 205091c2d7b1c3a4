package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/**
 * The game centre's tabs: the first is the game list, the others appear in the header.
 */
public class CmGameClassifyTabsInfo {
    private int orderVersion;
    private List<CmGameClassifyTabInfo> tabs;
    private boolean fromRemote;

    public int getOrderVersion() {
        return orderVersion;
    }

    public List<CmGameClassifyTabInfo> getTabs() {
        return tabs;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
