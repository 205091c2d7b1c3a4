package com.cmcm.cmgame.gamedata;

import com.google.gson.JsonObject;

/**
 * One entry of the ad config: the switches and values (by key) of one game, or of all games when
 * the game id is "".
 */
public class GameAdConfig {
    private String gameId;
    private JsonObject config;

    public String getGameId() {
        return gameId;
    }

    public JsonObject getConfig() {
        return config;
    }

    /**
     * The size (dp) the host wants an ad view in.
     */
    public static class AdSizeConfig {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
