package com.cmcm.cmgame;

import com.cmcm.cmgame.gamedata.GameAdConfig;

/**
 * What the host app tells the module about itself at init: its app id, the game server's address
 * (appHost, the channel) and its own ad settings. Ad ids left empty here are taken from the game
 * server's data; the three probabilities stay -1 (unset) unless the host sets them. The switches
 * turn on the module's features that are off by default: the centre's tab header and the game-data
 * report (showReward), a game's more menu and the quit recommendation dialog.
 */
public class CmGameAppInfo {
    private String appId = "";
    private String appHost = "";
    private AdIdConfig adIdConfig = new AdIdConfig();
    private AdSwitchConfig adSwitchConfig = new AdSwitchConfig();
    private SdkConfig sdkConfig = new SdkConfig();
    private int maxAdCount = -1;
    private int minAdInterval = -1;
    private int adTimeout = -1;
    private boolean showReward;
    private boolean moreMenuEnabled;
    private boolean quitRecommendEnabled;

    public CmGameAppInfo() {
    }

    public CmGameAppInfo(String appId, String appHost) {
        this.appId = appId;
        this.appHost = appHost;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppHost() {
        return appHost;
    }

    public AdIdConfig getAdIdConfig() {
        return adIdConfig;
    }

    public AdSwitchConfig getAdSwitchConfig() {
        return adSwitchConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /** The reward ads' share (percent) given to the second ad source. */
    public int getMaxAdCount() {
        return maxAdCount;
    }

    /** The banners' share (percent) given to the second ad source. */
    public int getMinAdInterval() {
        return minAdInterval;
    }

    /** The interstitials' share (percent) given to the second ad source. */
    public int getAdTimeout() {
        return adTimeout;
    }

    public boolean isShowReward() {
        return showReward;
    }

    public void setShowReward(boolean showReward) {
        this.showReward = showReward;
    }

    public boolean isMoreMenuEnabled() {
        return moreMenuEnabled;
    }

    public void setMoreMenuEnabled(boolean moreMenuEnabled) {
        this.moreMenuEnabled = moreMenuEnabled;
    }

    public boolean isQuitRecommendEnabled() {
        return quitRecommendEnabled;
    }

    public void setQuitRecommendEnabled(boolean quitRecommendEnabled) {
        this.quitRecommendEnabled = quitRecommendEnabled;
    }

    public static class AdIdConfig {
        private String fullVideoId = "";
        private String rewardVideoId = "";
        private String nativeBannerId = "";
        private String loadingNativeId = "";
        private String interId = "";
        private String expressBannerId = "";
        private String expressInteractionId = "";
        private String gamelistExpressInteractionId = "";
        private String gameListFeedId = "";
        private String gameListExpressFeedId = "";
        private String gameLoadExAdId = "";
        private String gameEndFeedAdId = "";
        private String gameEndExpressFeedAdId = "";
        private GameAdConfig.AdSizeConfig rewardAdStyle;
        private GameAdConfig.AdSizeConfig interstitialAdStyle;
        private GameAdConfig.AdSizeConfig splashAdStyle;
        private GameAdConfig.AdSizeConfig feedAdStyle;

        public String getFullVideoId() {
            return fullVideoId;
        }

        public String getRewardVideoId() {
            return rewardVideoId;
        }

        public String getNativeBannerId() {
            return nativeBannerId;
        }

        public String getLoadingNativeId() {
            return loadingNativeId;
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

        public String getGameLoadExAdId() {
            return gameLoadExAdId;
        }

        public String getGameEndFeedAdId() {
            return gameEndFeedAdId;
        }

        public String getGameEndExpressFeedAdId() {
            return gameEndExpressFeedAdId;
        }

        public GameAdConfig.AdSizeConfig getRewardAdStyle() {
            return rewardAdStyle;
        }

        public GameAdConfig.AdSizeConfig getInterstitialAdStyle() {
            return interstitialAdStyle;
        }

        public GameAdConfig.AdSizeConfig getSplashAdStyle() {
            return splashAdStyle;
        }

        public GameAdConfig.AdSizeConfig getFeedAdStyle() {
            return feedAdStyle;
        }
    }

    public static class AdSwitchConfig {
        private boolean adLoadEnabled = true;
        private boolean adShowEnabled = true;
        private boolean adClickEnabled = true;
        private int adCacheSize = 1;

        public boolean isAdLoadEnabled() {
            return adLoadEnabled;
        }

        public boolean isAdShowEnabled() {
            return adShowEnabled;
        }

        public boolean isAdClickEnabled() {
            return adClickEnabled;
        }

        public int getAdCacheSize() {
            return adCacheSize;
        }
    }

    public static class SdkConfig {
        private String sdkKey = "";
        private String sdkSecret = "";
        private String sdkChannel = "";

        public String getSdkKey() {
            return sdkKey;
        }

        public String getSdkSecret() {
            return sdkSecret;
        }

        public String getSdkChannel() {
            return sdkChannel;
        }
    }
}
