package com.cmcm.cmgame.gamedata.bean;

/**
 * The ad ids the game server gives with the game list.
 */
public class AdInfo {
    private String fullVideoId;
    private String rewardVideoId;
    private String native_banner_id;
    private String loading_native_id;
    private String interId;
    private String expressBannerId;
    private String expressInteractionId;
    private String gamelistExpressInteractionId;
    private String gameListFeedId;
    private String gameListExpressFeedId;
    private String gameLoad_EXADId;
    private String gameEndFeedAdId;
    private String gameEndExpressFeedAdId;

    public String getFullVideoId() {
        return fullVideoId;
    }

    public String getRewardVideoId() {
        return rewardVideoId;
    }

    public String getNative_banner_id() {
        return native_banner_id;
    }

    public String getLoading_native_id() {
        return loading_native_id;
    }

    public String getInterId() {
        return interId;
    }

    public String getExpressBannerId() {
        return expressBannerId;
    }

    public String getExpressInteractionId() {
        return expressInteractionId;
    }

    public String getGamelistExpressInteractionId() {
        return gamelistExpressInteractionId;
    }

    public String getGameListFeedId() {
        return gameListFeedId;
    }

    public String getGameListExpressFeedId() {
        return gameListExpressFeedId;
    }

    public String getGameLoad_EXADId() {
        return gameLoad_EXADId;
    }

    public String getGameEndFeedAdId() {
        return gameEndFeedAdId;
    }

    public String getGameEndExpressFeedAdId() {
        return gameEndExpressFeedAdId;
    }
}
