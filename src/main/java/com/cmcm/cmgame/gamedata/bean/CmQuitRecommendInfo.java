package com.cmcm.cmgame.gamedata.bean;

import java.util.List;

/**
 * The games offered when a game is left: per game id, or "common" for all.
 */
public class CmQuitRecommendInfo {
    private boolean fromRemote;
    private List<QuitRecommendItemBean> quitGameList;

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }

    public List<QuitRecommendItemBean> getQuitGameList() {
        return quitGameList;
    }

    public void setQuitGameList(List<QuitRecommendItemBean> quitGameList) {
        this.quitGameList = quitGameList;
    }

    public static class QuitRecommendItemBean {
        private String gameId;
        private List<String> gameRecommendList;

        public String getGameId() {
            return gameId;
        }

        public List<String> getGameRecommendList() {
            return gameRecommendList;
        }
    }
}
