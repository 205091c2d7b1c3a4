/*
 * Chooses between two feed ad implementations for the end-of-game slot, gated by a config switch
 * that defaults to on. The template ad class is used whenever its ID is configured; the
 * FeedAdManager path runs only when that ID is empty. Each implementation is created lazily once
 * and kept, so ads preloaded by loadAd are reused by showAd.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.ConfigUtils;

public class FeedAdController {

    private static FeedAdController instance;
    private ExpressFeedAd expressAd;
    private FeedAdManager floatAd;

    /**
     * Double-checked, so the lock is taken only while the instance is still null.
     */
    public static FeedAdController getInstance() {
        if (instance == null) {
            synchronized (FeedAdController.class) {
                if (instance == null) {
                    instance = new FeedAdController();
                }
            }
        }
        return instance;
    }

    private FeedAdController() {
    }

    /**
     * Only preloads; nothing is shown. The switch is read on every call, so turning it off stops
     * further requests.
     */
    public void loadAd() {
        if (!ConfigUtils.getConfig("", "game_end_feed_ad_switch",true, boolean.class)) {
            LogDispatcher.info("gamesdk_ttFeedAdM", "loadAd switch is off");
            return;
        }
        String expressId = AdIdProvider.getGameEndExpressFeedAdId();
        if (!TextUtils.isEmpty(expressId)) {
            if (expressAd == null) {
                expressAd = new ExpressFeedAd(expressId);
            }
            expressAd.loadAd();
        } else {
            String floatId = AdIdProvider.getGameEndFeedAdId();
            if (!TextUtils.isEmpty(floatId)) {
                if (floatAd == null) {
                    floatAd = new FeedAdManager(floatId);
                }
                floatAd.loadAd();
            }
        }
    }

    /**
     * Returns true when an ad was shown or a load-and-show was started, so true does not guarantee
     * a visible ad. Once expressAd exists it is used on every call and the fallback branch is not
     * reached again.
     */
    public boolean showAd(ViewGroup container, String source, String pageTag) {
        if (!ConfigUtils.getConfig("", "game_end_feed_ad_switch",true, boolean.class)) {
            LogDispatcher.info("gamesdk_ttFeedAdM", "showAd switch is off");
            return false;
        }
        if (expressAd != null) {
            return expressAd.showAd(container, source, pageTag);
        } else {
            String codeId = AdIdProvider.getGameEndExpressFeedAdId();
            if (!TextUtils.isEmpty(codeId)) {
                expressAd = new ExpressFeedAd(codeId);
                expressAd.loadAndShowAd(container, source, pageTag);
                return true;
            } else {
                if (floatAd != null) {
                    return floatAd.showAd(container, source, pageTag);
                } else {
                    String floatId = AdIdProvider.getGameEndFeedAdId();
                    if (!TextUtils.isEmpty(floatId)) {
                        floatAd = new FeedAdManager(floatId);
                        floatAd.loadAndShow(container, source, pageTag);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Detaches views only; both instances are kept so their cached ads can still be shown later.
     */
    public void destroyAd() {
        if (expressAd != null) {
            expressAd.dismissAd();
        }
        if (floatAd != null) {
            floatAd.dismissAd();
        }
    }
}
