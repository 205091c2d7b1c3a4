package com.cmcm.cmgame.gamedata.response;

/**
 * The result block of the game server's config calls: ret 0 is success.
 */
public class ResponseStatus {
    private int ret = -1;

    public int getRet() {
        return ret;
    }
}
