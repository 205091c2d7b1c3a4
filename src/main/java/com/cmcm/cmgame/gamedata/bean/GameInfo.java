package com.cmcm.cmgame.gamedata.bean;

import java.util.ArrayList;

/**
 * One game of the game list, as the game server and the bundled cmgamesdkinfo.json give it.
 */
public class GameInfo {
    private String gameId;
    private String name;
    private String iconUrl;
    private String iconUrlSquare;
    private String slogan;
    private String gameType;
    private int gameIdServer;
    private boolean haveSetState;
    private ArrayList<String> typeTagList;
    /** 0 marks a "stay tuned" tile. */
    private int type = 1;
    private boolean isBQGame;
    private H5Game h5Game;
    private H5Extend h5Extend;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlSquare() {
        return iconUrlSquare;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getGameType() {
        return gameType;
    }

    public int getGameIdServer() {
        return gameIdServer;
    }

    public boolean isHaveSetState() {
        return haveSetState;
    }

    public ArrayList<String> getTypeTagList() {
        return typeTagList;
    }

    public int getType() {
        return type;
    }

    public boolean isBQGame() {
        return isBQGame;
    }

    public H5Game getH5Game() {
        return h5Game;
    }

    public H5Extend getH5Extend() {
        return h5Extend;
    }

    /**
     * Where the game's page is and which version it is.
     */
    public static class H5Game {
        private String h5_game_url;
        private String h5_game_ver;
        private String pkg_ver;
        private String gameLoadingImg;

        public String getH5_game_url() {
            return h5_game_url;
        }

        public String getH5_game_ver() {
            return h5_game_ver;
        }

        public String getPkg_ver() {
            return pkg_ver;
        }

        public String getGameLoadingImg() {
            return gameLoadingImg;
        }
    }
}
