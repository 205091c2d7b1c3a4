package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/**
 * One tab: its type ("game", "lucky", "change" or "integral"), its red point and, for game tabs,
 * its categories. sortLastPlay moves recently played games up.
 */
public class CmGameClassifyTabInfo {
    private String name;
    private String icon;
    private String type;
    private int redpoint = -1;
    private boolean sortLastPlay;
    private List<CmGameCategoryInfo> categories;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public int getRedpoint() {
        return redpoint;
    }

    public boolean isSortLastPlay() {
        return sortLastPlay;
    }

    public List<CmGameCategoryInfo> getCategories() {
        return categories;
    }
}
