package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;

/**
 * Answer of get_game_info.
 */
public class GameInfoResponse {
    private ResponseStatus status;
    private CmGameSdkInfo data;

    public boolean isSuccess() {
        return status != null && status.getRet() == 0;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public CmGameSdkInfo getData() {
        return data;
    }
}
