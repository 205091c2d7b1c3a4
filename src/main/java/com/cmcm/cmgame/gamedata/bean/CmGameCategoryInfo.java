package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/**
 * A category of a tab: its games by name, at most maxShowNumber of them. A played game moves to
 * the goTo category; what that pushes out goes to backTo.
 */
public class CmGameCategoryInfo {
    private String id;
    private String name;
    private int maxShowNumber;
    private List<String> gameNames;
    private String goTo;
    private String backTo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMaxShowNumber() {
        return maxShowNumber;
    }

    public List<String> getGameNames() {
        return gameNames;
    }

    public String getGoTo() {
        return goTo;
    }

    public String getBackTo() {
        return backTo;
    }
}
