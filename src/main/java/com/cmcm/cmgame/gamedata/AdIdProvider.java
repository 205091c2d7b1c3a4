/*
 * Supplies ad slot ids and ad settings. Each id getter first looks for an AdInfo in the SDK info
 * cached by AdDataCache, then in the SDK info from GameDataLoader. It returns that AdInfo's id
 * when it is non-empty, and otherwise the matching id from the AdIdConfig on GameSdk's app info.
 * The style, switch, count, interval, timeout and SDK credential getters read the app info
 * directly and have no such override.
 */
package com.cmcm.cmgame.gamedata;

import android.text.TextUtils;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.gamedata.bean.AdInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;

public class AdIdProvider {

    /**
     * Takes the AdInfo from AdDataCache's SDK info when both exist. If the cached SDK info is
     * missing or has no AdInfo, it uses GameDataLoader's SDK info instead. Returns null when
     * neither holds one. Both sources are read again on every call.
     */
    private static AdInfo resolveAdInfo() {
        AdInfo adInfo = null;
        CmGameSdkInfo sdkInfo = AdDataCache.getSdkInfo();
        if (sdkInfo != null && sdkInfo.getAdInfo() != null) {
            adInfo = sdkInfo.getAdInfo();
        } else {
            CmGameSdkInfo gameSdkInfo = GameDataLoader.getGameSdkInfo();
            if (gameSdkInfo != null && gameSdkInfo.getAdInfo() != null) {
                adInfo = gameSdkInfo.getAdInfo();
            }
        }

        return adInfo;
    }

    public static String getFullVideoId() {
        // resolveAdInfo runs for the null check, again for the emptiness check and again for the
        // returned value. For example, a remote AdInfo with a null or empty full video id yields
        // the app-configured id, while a non-empty remote id is returned as is.
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getFullVideoId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getFullVideoId() : resolveAdInfo().getFullVideoId();
    }

    public static String getRewardVideoId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getRewardVideoId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getRewardVideoId() : resolveAdInfo().getRewardVideoId();
    }

    public static String getNativeBannerId() {
        // The remote getter uses an underscore-style name while the local one is camel case; both
        // refer to the same native banner slot.
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getNative_banner_id()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getNativeBannerId() : resolveAdInfo().getNative_banner_id();
    }

    public static String getLoadingNativeId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getLoading_native_id()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getLoadingNativeId() : resolveAdInfo().getLoading_native_id();
    }

    public static String getInterstitialId() {
        // On both sources the interstitial id is read through getInterId.
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getInterId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getInterId() : resolveAdInfo().getInterId();
    }

    public static String getExpressBannerId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getExpressBannerId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getExpressBannerId() : resolveAdInfo().getExpressBannerId();
    }

    public static String getExpressInteractionId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getExpressInteractionId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getExpressInteractionId() : resolveAdInfo().getExpressInteractionId();
    }

    /**
     * Ad style getters have no remote override; they always return the app's AdIdConfig value,
     * which may be null if the app set none.
     */
    public static GameAdConfig.AdSizeConfig getRewardAdStyle() {
        return GameSdk.getCmGameAppInfo().getAdIdConfig().getRewardAdStyle();
    }

    public static GameAdConfig.AdSizeConfig getInterstitialAdStyle() {
        return GameSdk.getCmGameAppInfo().getAdIdConfig().getInterstitialAdStyle();
    }

    public static GameAdConfig.AdSizeConfig getSplashAdStyle() {
        return GameSdk.getCmGameAppInfo().getAdIdConfig().getSplashAdStyle();
    }

    public static GameAdConfig.AdSizeConfig getFeedAdStyle() {
        return GameSdk.getCmGameAppInfo().getAdIdConfig().getFeedAdStyle();
    }

    /**
     * Load, show and click switches and the cache size come only from the app's AdSwitchConfig.
     */
    public static boolean isAdLoadEnabled() {
        return GameSdk.getCmGameAppInfo().getAdSwitchConfig().isAdLoadEnabled();
    }

    public static boolean isAdShowEnabled() {
        return GameSdk.getCmGameAppInfo().getAdSwitchConfig().isAdShowEnabled();
    }

    public static boolean isAdClickEnabled() {
        return GameSdk.getCmGameAppInfo().getAdSwitchConfig().isAdClickEnabled();
    }

    public static int getAdCacheSize() {
        return GameSdk.getCmGameAppInfo().getAdSwitchConfig().getAdCacheSize();
    }

    public static String getGameListExpressInteractionId() {
        // Game-list and game-end ids follow the same remote-then-local order as the other id
        // getters.
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getGamelistExpressInteractionId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getGamelistExpressInteractionId() : resolveAdInfo().getGamelistExpressInteractionId();
    }

    public static String getGameListFeedId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getGameListFeedId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getGameListFeedId() : resolveAdInfo().getGameListFeedId();
    }

    public static String getGameListExpressFeedId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getGameListExpressFeedId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getGameListExpressFeedId() : resolveAdInfo().getGameListExpressFeedId();
    }

    public static String getGameLoadExAdId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getGameLoad_EXADId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getGameLoadExAdId() : resolveAdInfo().getGameLoad_EXADId();
    }

    public static String getGameEndFeedAdId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getGameEndFeedAdId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getGameEndFeedAdId() : resolveAdInfo().getGameEndFeedAdId();
    }

    public static String getGameEndExpressFeedAdId() {
        return resolveAdInfo() == null || TextUtils.isEmpty(resolveAdInfo().getGameEndExpressFeedAdId()) ? GameSdk.getCmGameAppInfo().getAdIdConfig().getGameEndExpressFeedAdId() : resolveAdInfo().getGameEndExpressFeedAdId();
    }

    /**
     * Count, interval and timeout are read as plain ints from the app info with no remote
     * override; their units are not defined here.
     */
    public static int getMaxAdCount() {
        return GameSdk.getCmGameAppInfo().getMaxAdCount();
    }

    public static int getMinAdInterval() {
        return GameSdk.getCmGameAppInfo().getMinAdInterval();
    }

    public static int getAdTimeout() {
        return GameSdk.getCmGameAppInfo().getAdTimeout();
    }

    /**
     * SDK key, secret and channel come from the app info's SdkConfig, with no remote override.
     */
    public static String getSdkKey() {
        return GameSdk.getCmGameAppInfo().getSdkConfig().getSdkKey();
    }

    public static String getSdkSecret() {
        return GameSdk.getCmGameAppInfo().getSdkConfig().getSdkSecret();
    }

    public static String getSdkChannel() {
        return GameSdk.getCmGameAppInfo().getSdkConfig().getSdkChannel();
    }

}
