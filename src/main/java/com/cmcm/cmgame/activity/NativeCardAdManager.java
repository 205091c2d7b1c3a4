/*
 * Process-wide manager for the loading screen's native card ad, wrapping a single
 * TtNativeAdLoader. Loading and showing both check the loading_cardad_switch config first and stop
 * when it is off; showAd either binds an ad the loader already holds or, when no loader exists
 * yet, creates one that loads and shows in one step.
 */
package com.cmcm.cmgame.activity;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.ConfigUtils;

/**
 * 加载页原生卡片广告管理.
 */
public class NativeCardAdManager {
    private static NativeCardAdManager instance;
    private TtNativeAdLoader nativeAd;

    /**
     * Lazily created singleton; the class lock is taken only while the instance is still null.
     */
    public static NativeCardAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeCardAdManager.class) {
                if (instance == null) {
                    instance = new NativeCardAdManager();
                }
            }
        }
        return instance;
    }


    public void loadAd() {
        boolean cardAdSwitch = ConfigUtils.getConfig("", "loading_cardad_switch", true, boolean.class);
        if (!cardAdSwitch) {
            LogDispatcher.info("gamesdk_ttNativeAdM", "loadAd adSwitch is false");
            return;
        }
        String nativeAdId= AdIdProvider.getLoadingNativeId();
        if(TextUtils.isEmpty(nativeAdId)){
            return;
        }
        // The loader is built once with the id read at that moment, and later calls reuse it.
        if (nativeAd == null) {
            nativeAd = new TtNativeAdLoader(nativeAdId);
        }
        nativeAd.loadAd();

    }

    public boolean showAd(ViewGroup container, String gameId, String reportGid) {
        boolean cardAdSwitch = ConfigUtils.getConfig("", "loading_cardad_switch", true, boolean.class);
        if (!cardAdSwitch) {
            LogDispatcher.info("gamesdk_ttNativeAdM", "showAd adSwitch is false");
            return false;
        }
        if (nativeAd != null) {
            return nativeAd.bindAd(container, gameId, reportGid);
        }else{
            String nativeAdId= AdIdProvider.getLoadingNativeId();
            if(!TextUtils.isEmpty(nativeAdId)){
                nativeAd = new TtNativeAdLoader(nativeAdId);
                // Returns true once the request is started, before any ad has been shown.
                nativeAd.loadAndShowAd(container, gameId, reportGid);
                return true;
            }
        }
        return false;
    }

    private NativeCardAdManager() {
    }

    /**
     * Only dismisses the ad; the loader is kept, so later calls reuse it.
     */
    public void release() {
        if (nativeAd != null) {
            nativeAd.dismissAd();
        }
    }
}
