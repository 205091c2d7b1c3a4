/*
 * Runs the ads shown around an H5 game: reward videos from the ad SDK, plus banners, interstitials
 * and full-screen videos through helper ad classes. The constructor resolves ad ids and per-game
 * config, creates the SDK loader, and builds one reward listener that is reused for every reward
 * video loaded. Callers load an ad type first and later ask to show it; each show path that finds
 * nothing ready starts a load and returns false, so a later call can succeed. All public entry
 * points bail out once the activity is gone or after release() has cleared it.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.NativeBannerAd;
import com.cmcm.cmgame.ads.AdCallback;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.H5Extend;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.RandomUtils;

public class GameAdController {
    private static final String TAG = "gamesdk_TTGameAd";

    private Activity activity;
    private AdSlot adSlot;
    private TTAdNative adNative;
    private String gameName;
    private String gameId;
    private AdCallback callback;
    private String rewardVideoId; // 激励视频广告id
    private String fullScreenAdId; //全屏视频广告ID
    private String expressInteractionId; //模板插屏广告ID
    private ViewGroup bannerContainer; //BannerContainer
    private ViewGroup interactionContainer; //插屏Container
    private NativeInteractionAd interactionExpressAd; //插屏广告
    private FullScreenVideoAd fullScreenAd; //全屏视频广告
    private NativeBannerAd nativeBanner; //自渲染Banner广告
    private ExpressBannerAd expressBanner; //模板Banner广告
    private ExpressInteractionAd interactionAd;
    /**
     * Percentage from per-game config (default 0) that picks between interstitial and full-screen
     * ads: 100 or more means interstitial only, 0 or less means full-screen only.
     */
    private int interactionProbability;
    private int showNativeBanner; //是否展示自渲染Banner广告
    private int showExpressBanner; //是否展示模板Banner广告

    /**
     * Set only by a successful reward load and cleared on close or release, so a non-null value
     * means a video is ready to show.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Built once per controller and attached to each newly loaded reward video; it reports events
     * and forwards them to whatever callback the last showRewardAd call stored.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardListener;

    public GameAdController(Activity activity, GameInfo gameInfo, ViewGroup bannerContainer,
                            ViewGroup interactionContainer) {
        initAd(activity, gameInfo, bannerContainer, interactionContainer);
    }

    /**
     * Fields are assigned before the activity check, so ids and containers are kept even when the
     * early return skips config, SDK setup and the listener.
     */
    private void initAd(Activity activity, GameInfo gameInfo, ViewGroup bannerContainer,
                        ViewGroup interactionContainer) {
        this.activity = activity;
        this.gameName = gameInfo.getName();
        this.gameId = gameInfo.getGameId();
        initAdIds(gameInfo);
        this.bannerContainer = bannerContainer;
        this.interactionContainer = interactionContainer;

        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            LogDispatcher.info(TAG, "initAd error activity is null");
            return;
        }

        interactionProbability = ConfigUtils.getConfig(gameId, "interaction_ad_probability",
                0,int.class);
        showNativeBanner = ConfigUtils.getConfig(gameId, "show_native_banner",
                1,int.class);
        showExpressBanner = ConfigUtils.getConfig(gameId, "show_express_banner",
                1,int.class);
        LogDispatcher.info(TAG, "initAd gameId: " +
                gameId + " mInteractionAdProbability: " + interactionProbability + " mShowNativeBanner: " + showNativeBanner +
                " mShowExpressBanner: " + showExpressBanner);

        try {
            // If this throws, adNative stays null and loadRewardAd later logs and returns without
            // loading.
            adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
            AdErrorReporter.report("createAdNative-游戏激励视频", 0, e.getMessage());
        }

        //未配置激励视频id时使用默认id
        if (TextUtils.isEmpty(rewardVideoId)) {
            rewardVideoId = AdIdProvider.getRewardVideoId();
        }

        //广告id为空或监听已创建时不再创建
        if (TextUtils.isEmpty(rewardVideoId) || rewardListener != null) {
            return;
        }

        rewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            // These flags live in the shared listener, so they are reset in onAdShow for each new
            // video.
            boolean videoCompleted = false;
            boolean videoBarClicked = false;

            @Override
            public void onAdShow() {
                videoCompleted = false;
                videoBarClicked = false;
                LogDispatcher.debug(TAG, "rewardVideoAd" +
                        " show mRewardVideoADId: " + rewardVideoId);
                reportAdEvent((byte) 1);
                ConfigUtils.reportAd(gameId, 1, 1);
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                LogDispatcher.debug(TAG,
                        "rewardVideoAd onAdVideoBarClick");
                // The extra event is reported only on the first bar click of a showing; every
                // click still reports the regular click event below.
                if (!videoBarClicked) {
                    reportAdEvent((byte) 5);
                }
                videoBarClicked = true;
                reportAdEvent((byte) 2);
                ConfigUtils.reportAd(gameId, 1, 2);
            }

            @Override
            public void onAdClose() {
                // When the game activity has asked to clear the reward flag, the flag is reset and
                // only a close is forwarded, without the usual close report or completion
                // handling.
                boolean clearTTRewardFlag = GameAdController.this.activity instanceof H5GameActivity
                        && ((H5GameActivity) GameAdController.this.activity).isClearRewardFlag();
                LogDispatcher.debug(TAG,
                        "rewardVideoAd onAdClose clearTTRewardFlag: " + clearTTRewardFlag);
                if (clearTTRewardFlag) {
                    ((H5GameActivity) GameAdController.this.activity).setClearRewardFlag(false);
                    reportAdEvent((byte) 29);
                    if (callback != null) {
                        callback.onAdClose();
                    }
                } else {
                    reportAdEvent((byte) 20);
                    ConfigUtils.reportAd(gameId, 1, 3);
                    if (callback != null) {
                        callback.onAdClose();
                    }
                    // Set by onVideoComplete or onRewardVerify during this showing; if neither
                    // fired, completion is reported and forwarded at close time.
                    if (!videoCompleted) {
                        reportAdEvent((byte) 27);
                        if (callback != null) {
                            callback.onVideoComplete();
                        }
                    }
                }
                // The closed ad is detached and dropped before loading the next one, so
                // showRewardAd only ever finds a fresh, unshown video.
                if (rewardVideoAd != null) {
                    rewardVideoAd.setRewardAdInteractionListener(null);
                    rewardVideoAd = null;
                }
                loadRewardAd();
            }

            @Override
            public void onVideoComplete() {
                videoCompleted = true;
                LogDispatcher.debug(TAG, "rewardVideoAd onVideoComplete");
                reportAdEvent((byte) 22);
                if (callback != null) {
                    callback.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                LogDispatcher.debug(TAG, "rewardVideoAd onVideoError");
                reportAdEvent((byte) 26);
                if (callback != null) {
                    callback.onVideoError();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                videoCompleted = true;
                LogDispatcher.debug(TAG, "rewardVideoAd" +
                        " onRewardVerify verify: " + rewardVerify + " amount: " + rewardAmount +
                        " name: " + rewardName);
                reportAdEvent((byte) 23);
                if (callback != null && rewardVerify) {
                    callback.onRewardVerify();
                }
            }

            @Override
            public void onSkippedVideo() {
                LogDispatcher.debug(TAG, "rewardVideoAd has " +
                        "onSkippedVideo");
                reportAdEvent((byte) 25);
                if (callback != null) {
                    callback.onSkippedVideo();
                }
            }
        };
    }

    /**
     * With no game info every id comes from the default provider; otherwise each id taken from the
     * game's H5 extension falls back to the provider when missing or empty.
     */
    private void initAdIds(GameInfo gameInfo) {
        if (gameInfo == null) {
            rewardVideoId = AdIdProvider.getRewardVideoId();
            fullScreenAdId = AdIdProvider.getFullVideoId();
            expressInteractionId = AdIdProvider.getExpressInteractionId();
        } else {
            H5Extend h5Extend = gameInfo.getH5Extend();
            rewardVideoId = h5Extend == null ? null : gameInfo.getH5Extend().getRewardVideoID();
            if (TextUtils.isEmpty(rewardVideoId)) {
                rewardVideoId = AdIdProvider.getRewardVideoId();
            }

            fullScreenAdId = gameInfo.getH5Extend() == null ? null : gameInfo.getH5Extend().getFullVideoID();
            if (TextUtils.isEmpty(fullScreenAdId)) {
                fullScreenAdId = AdIdProvider.getFullVideoId();
            }

            expressInteractionId = gameInfo.getH5Extend() == null ? null : gameInfo.getH5Extend().getExpressInteractionID();
            if (TextUtils.isEmpty(expressInteractionId)) {
                expressInteractionId = AdIdProvider.getExpressInteractionId();
            }
        }
    }

    /**
     * Requests a reward video asynchronously; the result arrives in onRewardVideoAdLoad, which
     * stores the ad and attaches the shared listener.
     */
    public void loadRewardAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "loadRewardAd activity destroyed");
            return;
        }

        LogDispatcher.debug(TAG,"loadRewardAd mRewardVideoADId: " + rewardVideoId);

        // With no reward id nothing is requested and a failure event is reported instead.
        if (TextUtils.isEmpty(rewardVideoId)) {
            reportAdEvent((byte) 28);
            return;
        }

        // The slot is built once from the id current at that moment and reused for every later
        // load.
        if (adSlot == null) {
            LogDispatcher.debug(TAG,
                    "loadRewardAd init ad slot and mRewardVideoADId: " + rewardVideoId);
            adSlot = new AdSlot.Builder().setCodeId(rewardVideoId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("增加玩游戏次数")
                    .setRewardAmount(1)
                    .setUserID("")
                    .setMediaExtra("")
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
        }

        if (adNative == null) {
            LogDispatcher.info(TAG, "loadRewardAd init mTTAdNative is null");
            return;
        }

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogDispatcher.info(TAG, "loadRewardAd onError code: " + code + " message: " +
                        message);

                reportAdEvent((byte) 21);
                AdErrorReporter.report("onError-游戏激励视频", code, message);

                try {
                    // With the global replacement switch on, a failed reward load also preloads a
                    // full-screen video so showRewardAd has something to substitute.
                    if (ConfigUtils.getConfig("", "replace_rewardvideo",false,boolean.class)) {
                        loadFullScreenAd();
                    }
                } catch (Exception e) {
                    LogDispatcher.info(TAG, "loadRewardAd onError exception: " + e.getMessage());
                }
            }

            @Override
            public void onRewardVideoCached() {
                LogDispatcher.debug(TAG, "loadRewardAd onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogDispatcher.debug(TAG, "loadRewardAd " +
                        "onRewardVideoAdLoad");
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(rewardListener);
            }
        });
    }


    /**
     * Returns true only when a loaded reward video is shown; the fallback path returns false even
     * when a full-screen substitute is displayed.
     */
    public boolean showRewardAd(AdCallback adCallback) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "showTTRewardAd activity destroyed");
            return false;
        }

        // Stored before showing so the shared reward listener forwards this showing's events to
        // the right caller.
        callback = adCallback;
        reportAdEvent((byte) 3);

        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
            return true;
        }

        boolean replaceRewardADSwitch = ConfigUtils.getConfig("", "replace_rewardvideo", false,boolean.class);
        boolean showFullScreenAdRes;
        if (replaceRewardADSwitch) {
            // The substitute's wrapper forwards only onAdClose to the stored callback; the other
            // events are dropped.
            showFullScreenAdRes = showFullScreenAd(true, new AdCallback() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onAdClose() {
                    if (callback != null) {
                        callback.onAdClose();
                    }
                }

                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onVideoError() {

                }
            });
        } else {
            showFullScreenAdRes = false;
        }

        if (!showFullScreenAdRes) {
            Toast.makeText(activity, "暂无广告", Toast.LENGTH_LONG).show();
        }
        LogDispatcher.info(TAG, "showTTRewardAd replaceRewardADSwitch: " +
                replaceRewardADSwitch + " showFullScreenAdRes: " + showFullScreenAdRes);
        // Reached whenever no reward video was ready, so a new load is started for the next
        // request.
        reportAdEvent((byte) 4);
        loadRewardAd();
        return false;
    }

    /**
     * Banner广告的加载，优先加载模板Banner广告
     */
    public void loadBannerAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "loadBannerAd activity destroyed");
            return;
        }

        // Template banner wins when its id exists and config enables it; the self-rendered banner
        // is tried only otherwise.
        String expressBannerId = AdIdProvider.getExpressBannerId();
        if (!TextUtils.isEmpty(expressBannerId) && showExpressBanner == 1) {
            // Banner objects are created once with the container and reused for later loads.
            if (expressBanner == null) {
                expressBanner = new ExpressBannerAd(activity);
                expressBanner.setContainer(bannerContainer);
            }
            expressBanner.loadAd(expressBannerId, gameName, gameId);
            return;
        }

        String nativeBannerId = AdIdProvider.getNativeBannerId();
        if (!TextUtils.isEmpty(nativeBannerId) && showNativeBanner == 1) {
            if (nativeBanner == null) {
                nativeBanner = new NativeBannerAd();
                nativeBanner.setContainer(bannerContainer);
            }
            nativeBanner.loadBannerAd(nativeBannerId, gameName, gameId);
        }
    }

    /**
     * Shows whichever banner object exists, template first; with neither, it starts a load and
     * returns false.
     */
    public boolean showBannerAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "showBannerAd activity destroyed");
            return false;
        }
        if (expressBanner != null) {
            return expressBanner.show();
        }

        if (nativeBanner != null) {
            return nativeBanner.showBanner();
        }

        loadBannerAd();
        return false;
    }

    public void hideBannerAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "hideBannerAd activity destroyed");
            return;
        }

        // Hides only one banner kind in the same priority order; with no banner object it just
        // collapses the container.
        if (expressBanner != null) {
            expressBanner.hide();
        } else if (nativeBanner != null) {
            nativeBanner.hideBanner();
        } else if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 加载广告，根据概率优先加载插屏广告或全屏视频广告
     */
    public void loadAdsByProbability() {
        // Example: a probability of 30 loads both kinds so either can be shown later, while 100
        // loads only the interstitial and 0 only the full-screen video.
        if (interactionProbability >= 100) {
            loadInteractionAd();
        } else if (interactionProbability <= 0) {
            loadFullScreenAd();
        } else {
            loadInteractionAd();
            loadFullScreenAd();
        }
    }

    /**
     * 根据概率展示广告
     */
    public boolean showAdByProbability() {
        // At the extremes only one kind is tried with no fallback; in between, a random draw picks
        // the preferred kind and the other kind is tried if it fails to show.
        if (interactionProbability >= 100) {
            return showInteractionAd();
        } else if (interactionProbability <= 0) {
            return showFullScreenAdNoListener();
        } else {
            if (RandomUtils.randomBelow(100) <= interactionProbability) {
                if (!showInteractionAd()) {
                    return showFullScreenAdNoListener();
                }
                return true;
            } else {
                if (!showFullScreenAdNoListener()) {
                    return showInteractionAd();
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 加载插屏广告
     */
    private boolean loadInteractionAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "loadRealInteractionAd activity destroyed");
            return false;
        }

        if (!TextUtils.isEmpty(expressInteractionId)) {
            //模板插屏广告加载
            if (interactionAd == null) {
                interactionAd = new ExpressInteractionAd(activity);
            }
            interactionAd.loadAd(expressInteractionId, gameId, gameName);
            return true;
        }

        if (interactionContainer == null) {
            LogDispatcher.info(TAG, "loadInteractionAd error " +
                    "mInteractionAdContainer is null");
            return false;
        }

        String interactionAdId = AdIdProvider.getInterstitialId();
        if (TextUtils.isEmpty(interactionAdId)) {
            return false;
        }

        LogDispatcher.debug(TAG, "loadInteractionAd data: ");
        if (interactionExpressAd == null) {
            interactionExpressAd = new NativeInteractionAd(interactionContainer);
        }

        // Load exceptions are swallowed, so this still returns true after a failed start.
        try {
            interactionExpressAd.load(interactionAdId, gameName, gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 展示插屏广告
     */
    private boolean showInteractionAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "showRealInteractionAd activity destroyed");
            return false;
        }

        // The template interstitial is reported as shown without checking its result.
        if (interactionAd != null) {
            //模板插屏广告展示
            interactionAd.show();
            return true;
        }

        // No self-rendered interstitial object yet means nothing was loaded, so a load is started
        // and this call fails.
        if (interactionExpressAd == null) {
            LogDispatcher.info(TAG, "showTrulyInteractionAd " +
                    "fail to reload InteractionAd");
            loadInteractionAd();
            return false;
        }
        return interactionExpressAd.showAd(activity);
    }

    public boolean isInteractionAdReady() {
        return interactionExpressAd != null && interactionExpressAd.hide();
    }

    private void loadFullScreenAd() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogDispatcher.info(TAG, "loadFullScreenAD activity destroyed");
        } else if (!TextUtils.isEmpty(fullScreenAdId)) {
            // The full-screen helper is created once and reused for every later load.
            if (fullScreenAd == null) {
                fullScreenAd = new FullScreenVideoAd(activity);
            }
            fullScreenAd.loadAd(fullScreenAdId, gameId, gameName);
        } else {
            LogDispatcher.info(TAG, "loadFullScreenAD fullScreenAdID is null");
        }
    }

    /**
     * 尝试展示全屏视频广告，没有回调
     *
     * @return 是否展示广告
     */
    private boolean showFullScreenAdNoListener() {
        return showFullScreenAd(false, null);
    }

    /**
     * 尝试展示全屏视频广告
     * @return 是否展示广告
     */
    private boolean showFullScreenAd(boolean isRewardAd,AdCallback adCallback) {
        String logInfo;
        boolean showRes = false;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            logInfo = "showFullScreenAD activity destroyed";
        } else if (fullScreenAd != null) {
            showRes = fullScreenAd.show(isRewardAd, adCallback);
            logInfo = "showFullScreenAD showRes: " + showRes;
        } else {
            LogDispatcher.info(TAG, "showFullScreenAD fail to reload fullScreeAd");
            loadFullScreenAd();
            return false;
        }
        LogDispatcher.info(TAG, logInfo);
        return showRes;
    }

    /**
     * A new reporter is created per event, and every event is filed under the reward video id
     * whatever ad type triggered it.
     */
    private void reportAdEvent(byte action) {
        AdReporter adReporter = new AdReporter();
        adReporter.report(gameName,
                rewardVideoId, "", action,
                "游戏激励视频", gameName,
                "激励视频", "今日头条");
    }

    /**
     * 释放TT广告资源
     */
    public void release() {
        activity = null;
        adSlot = null;
        adNative = null;

        rewardListener = null;
        // Detaching the listener stops SDK callbacks from reaching this controller or its stored
        // callback after release.
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(null);
            rewardVideoAd = null;
        }

        if (fullScreenAd != null) {
            fullScreenAd.release();
            fullScreenAd = null;
        }

        if (expressBanner != null) {
            expressBanner.release();
            expressBanner = null;
        }

        if (interactionAd != null) {
            interactionAd.release();
            interactionAd = null;
        }

        if (nativeBanner != null) {
            nativeBanner.release();
            nativeBanner = null;
        }

        if (interactionExpressAd != null) {
            interactionExpressAd.release();
            interactionExpressAd = null;
        }
    }

}
