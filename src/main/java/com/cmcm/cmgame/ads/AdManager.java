/*
 * Singleton that splits each ad kind (reward, banner and interaction) between two providers. One
 * is a GameAdController built on every initAd call; the other is an optional BaseGameAd created by
 * reflection when ModuleUtils reports the module enabled. initAd must run first, because it stores
 * the game id and one percentage per ad kind from AdIdProvider or ConfigUtils. Load methods
 * prepare one or both providers according to the percentage. Show methods use a random draw to
 * pick which provider to try first and fall back to the other if the first does not show. pause
 * hides banners, and destroy releases and clears both providers.
 */
package com.cmcm.cmgame.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.cmcm.cmgame.ad.GameAdController;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.ModuleUtils;
import com.cmcm.cmgame.utils.RandomUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AdManager {
    private static AdManager instance;

    private GameAdController sdkAd;
    /**
     * Non-null only after the reflective creation in initAd succeeds; while it is null, the
     * routing methods use sdkAd alone.
     */
    private BaseGameAd gdtAd;
    /**
     * Share of each ad kind given to gdtAd: 0 or less means sdkAd only, 100 or more means gdtAd
     * only, and anything between loads both and lets a draw pick which one is tried first.
     */
    private int rewardProbability;
    private int bannerProbability;
    private int interProbability;

    /**
     * Passed with gameId to ConfigUtils.isInteractionAllowed to gate interaction ads.
     */
    private int firstInteractionDelay;
    private int dailyDelay;
    private String gameId;

    private AdManager() {

    }

    public static AdManager getInstance() {
        // Double-checked so the lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void initAd(Activity activity, GameInfo gameInfo, ViewGroup rootView,
                       ViewGroup rootSplashView) {
        if (gameInfo == null) {
            LogDispatcher.info("gamesdk_GameAd", "initAd fail and gameInfo is null");
            return;
        }

        gameId = gameInfo.getGameId();
        // Per-game settings, with 2 and 1 passed as the defaults.
        firstInteractionDelay = ConfigUtils.getConfig(gameId, "firstinteractiondelay", 2, int.class);
        dailyDelay = ConfigUtils.getConfig(gameId, "dailydelay", 1, int.class).intValue();

        // A negative value from AdIdProvider falls back to the global config with defaults 0, 100
        // and 0. With no config at all, banners go only to gdtAd when it exists, and reward and
        // interaction ads go only to sdkAd.
        rewardProbability = AdIdProvider.getMaxAdCount();
        if (rewardProbability < 0) {
            rewardProbability = ConfigUtils.getConfig("", "rv_ad_p", 0, Integer.class);
        }
        bannerProbability = AdIdProvider.getMinAdInterval();
        if (bannerProbability < 0) {
            bannerProbability = ConfigUtils.getConfig("", "bn_ad_p", 100, Integer.class);
        }
        interProbability = AdIdProvider.getAdTimeout();
        if (interProbability < 0) {
            interProbability = ConfigUtils.getConfig("", "exi_ad_p", 0, Integer.class);
        }

        LogDispatcher.info("gamesdk_GameAd", "initAd mRewardAdProbability: " + rewardProbability +
                " mBannerAdProbability: " + bannerProbability +
                " mInterAdProbability: " + interProbability);

        sdkAd = new GameAdController(activity, gameInfo, rootView, rootSplashView);
        if (ModuleUtils.isGdtModuleEnabled()) {
            try {
                // Looked up by name, so the class is used only when present at runtime; any
                // failure is logged and leaves gdtAd unchanged.
                Class<?> gdtGameAdClass = Class.forName("com.talrario.gdtfit.GDTGameAd");
                gdtAd = (BaseGameAd) gdtGameAdClass.getConstructor().newInstance();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (gdtAd != null) {
            gdtAd.initAd(activity, gameInfo, rootView, rootSplashView);
        } else {
            LogDispatcher.info("gamesdk_GameAd", "initAd and gdtGameAd is null");
        }
    }

    public void loadRewardAd() {
        if (rewardProbability > 0 && gdtAd != null) {
            // Between 1 and 99, both providers load, since the show call may try either one first.
            if (rewardProbability >= 100) {
                gdtAd.loadRewardAd();
            } else {
                sdkAd.loadRewardAd();
                gdtAd.loadRewardAd();
            }
        } else if (sdkAd != null) {
            sdkAd.loadRewardAd();
        }
    }

    public boolean showRewardAd(AdCallback callback) {
        if (rewardProbability > 0 && gdtAd != null) {
            if (rewardProbability >= 100) {
                return gdtAd.showRewardAd(callback);
            } else {
                // With rewardProbability 30, a draw below 30 tries gdtAd first and any other draw
                // tries sdkAd first; a false return from the first provider falls back to the
                // other.
                int randValue = RandomUtils.randomBelow(100);
                LogDispatcher.info("gamesdk_GameAd", "randValue: " + randValue);
                if (randValue >= rewardProbability) {
                    if (sdkAd.showRewardAd(callback)) {
                        return true;
                    }
                    return gdtAd.showRewardAd(callback);
                } else {
                    if (gdtAd.showRewardAd(callback)) {
                        return true;
                    }
                    return sdkAd.showRewardAd(callback);
                }

            }
        }
        // Reached when the percentage is 0 or less or when gdtAd is absent.
        return sdkAd.showRewardAd(callback);
    }

    public void loadBannerAd() {
        if (bannerProbability > 0 && gdtAd != null) {
            if (bannerProbability >= 100) {
                gdtAd.loadBannerAd();
            } else {
                sdkAd.loadBannerAd();
                gdtAd.loadBannerAd();
            }
        } else if (sdkAd != null) {
            sdkAd.loadBannerAd();
        }
    }

    public void showBannerAd() {
        if (bannerProbability > 0 && gdtAd != null) {
            if (bannerProbability >= 100) {
                gdtAd.showBannerAd();
            } else {
                // Same draw rule as showRewardAd, using bannerProbability.
                int randValue = RandomUtils.randomBelow(100);
                LogDispatcher.info("gamesdk_GameAd", "randValue: " + randValue);
                if (randValue >= bannerProbability) {
                    if (sdkAd.showBannerAd()) {
                        return;
                    }
                    gdtAd.showBannerAd();
                } else {
                    if (gdtAd.showBannerAd()) {
                        return;
                    }
                    sdkAd.showBannerAd();
                }
            }
        } else {
            sdkAd.showBannerAd();
        }
    }

    public void pause() {
        // Hides banners on both providers without releasing them; destroy does the release.
        if (sdkAd != null) {
            sdkAd.hideBannerAd();
        }
        if (gdtAd != null) {
            gdtAd.hideBannerAd();
        }
    }

    public void loadInteractionAd() {
        if (interProbability > 0 && gdtAd != null) {
            if (interProbability >= 100) {
                // Interaction ads use loadAdsByProbability and showAdByProbability on each
                // provider.
                gdtAd.loadAdsByProbability();
            } else {
                sdkAd.loadAdsByProbability();
                gdtAd.loadAdsByProbability();
            }
        } else if (sdkAd != null) {
            sdkAd.loadAdsByProbability();
        }
    }

    public void showInteractionAd() {
        // The gate runs before any provider is chosen, so a blocked call touches neither provider.
        if (!ConfigUtils.isInteractionAllowed(gameId, firstInteractionDelay, dailyDelay)) {
            return;
        }
        if (interProbability > 0 && gdtAd != null) {
            if (interProbability >= 100) {
                gdtAd.showAdByProbability();
            } else {
                // Same draw rule as the reward and banner paths, using interProbability.
                int randValue = RandomUtils.randomBelow(100);
                LogDispatcher.info("gamesdk_GameAd", "showInteractionAd randValue: " + randValue);
                if (randValue >= interProbability) {
                    if (sdkAd.showAdByProbability()) {
                        return;
                    }
                    gdtAd.showAdByProbability();
                } else {
                    if (gdtAd.showAdByProbability()) {
                        return;
                    }
                    sdkAd.showAdByProbability();
                }
            }
        } else {
            sdkAd.showAdByProbability();
        }
    }

    public boolean isRewardReady() {
        // Reports only sdkAd's isInteractionAdReady; gdtAd is not consulted.
        return sdkAd != null && sdkAd.isInteractionAdReady();
    }

    public void destroy() {
        if (sdkAd != null) {
            // Fields are nulled after release so the load methods skip them; initAd must run again
            // to build new providers.
            sdkAd.release();
            sdkAd = null;
        }
        if (gdtAd != null) {
            gdtAd.release();
            gdtAd = null;
        }
    }
}
