/*
 * Singleton that loads template-style feed ads through TTAdSdk and hands them out to list
 * positions that ask for them. Index i of the parallel lists positions, callbacks and shownFlags
 * describes one requesting slot, and that slot is served by index i of expressAds. showAd
 * registers a slot and delivers at once if an ad at that index has already loaded; otherwise it
 * starts a load. Each successful load appends to expressAds, and dispatchLoadedAds delivers to any
 * slots still waiting, then loads again until there are enough ads. destroyAd empties all lists so
 * the next showAd starts from index zero.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过 {@link #loadAdWithCount(int)} or {@link #loadAd()}加载广告；
 * 通过{@link #showAd(int, ExpressAdCallback)}准备广告，通过回调来展示；
 * 通过{@link #destroyAd()}销毁广告。
 */
public class ExpressFeedAdManager {

    /**
     * Re-read from AdIdProvider on every loadAd and used in error reports.
     */
    private String codeId;
    /**
     * Built once and reused until destroyAd clears it, so size changes only take effect after a
     * destroy.
     */
    private AdSlot adSlot;
    private TTAdNative adNative;
    /**
     * Only ever appended to here and emptied by destroyAd, so an index stays bound to the same
     * slot for the whole session.
     */
    private List<TTNativeExpressAd> expressAds = new ArrayList<>();

    private static final String TAG_TOUTIAO_TEXT = "gamesdk_expressFeedAdM";

    private List<ExpressAdCallback> callbacks = new ArrayList<>();
    /**
     * Slot keys in registration order; a position's index here is also its index in callbacks,
     * shownFlags and expressAds.
     */
    private List<Integer> positions = new ArrayList<>();
    private List<Boolean> shownFlags = new ArrayList<>();
    /**
     * Target ad count from loadAdWithCount; it stays set across later loads and destroyAd.
     */
    private int needLoadSize;
    /**
     * True from the start of a request until its listener fires, so showAd does not start a second
     * request while one is running.
     */
    private boolean loading = false;
    /**
     * Allows one retry per failure run; it goes back to 0 on success or after the retry has also
     * failed.
     */
    private int retryCount = 0;

    private static ExpressFeedAdManager instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static ExpressFeedAdManager getInstance() {
        if (instance == null) {
            synchronized (ExpressFeedAdManager.class) {
                if (instance == null) {
                    instance = new ExpressFeedAdManager();
                }
            }
        }
        return instance;
    }

    private ExpressFeedAdManager() {
    }

    public void loadAdWithCount(int size) {
        needLoadSize = size;
        loadAd();
    }

    public void loadAd() {
        // Cleared first so every early return below leaves no request marked as running.
        loading = false;
        if (!ConfigUtils.getConfig("", "game_list_ad_switch", true, boolean.class)) {
            LogDispatcher.debug(TAG_TOUTIAO_TEXT, "loadAd gameListAdSwitch is false");
            return;
        }
        codeId = AdIdProvider.getGameListExpressFeedId();
        if (TextUtils.isEmpty(codeId)) {
            LogDispatcher.debug(TAG_TOUTIAO_TEXT, "loadAd gameListFeedId is empty");
            return;
        }
        if (adSlot == null) {
            // Screen width in dp minus a 15dp margin on each side, e.g. 360 becomes 330; a zero or
            // negative result falls back to 330. A splash ad style, when present, replaces both
            // width and height; otherwise the height stays 0.
            float width = DisplayUtils.getWidthInDp(GlobalConfig.getContext()) - 30;
            width = width > 0 ? width : 330;
            float height = 0;
            if (AdIdProvider.getSplashAdStyle() != null) {
                height = AdIdProvider.getSplashAdStyle().getHeight();
                width = AdIdProvider.getSplashAdStyle().getWidth();
            }
            adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                // 模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(600, 150).setAdCount(3)
                .build();
        }
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("createAdNative-游戏列表信息流", 0, e.getMessage());
            }
            // Creation failed; loading is still false, so a later showAd can try again.
            if (adNative == null) {
                return;
            }
        }
        loading = true;
        LogDispatcher.debug(TAG_TOUTIAO_TEXT, "loadAd mCodeId:" + codeId + " mNeedLoadAdSize: " + needLoadSize);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                LogDispatcher.error(TAG_TOUTIAO_TEXT, "loadAd onError"
                    + " mTTAds.size: " + expressAds.size()
                    + " mTryAdTime: " + retryCount
                    + " code: " + code
                    + " message: " + message);
                // Retries once, only when fewer ads exist than registered slots. For example, 2
                // ads and 3 slots with retryCount 0 loads again; if that also fails, the count is
                // reset and the error is reported.
                if (retryCount < 1 && expressAds.size() < callbacks.size()) {
                    retryCount++;
                    loadAd();
                } else {
                    retryCount = 0;
                    reportError((byte) 21);
                    AdErrorReporter.report("onError-游戏列表信息流", code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loading = false;
                retryCount = 0;
                // An empty result starts a new request right away instead of dispatching.
                if (ads == null || ads.size() == 0) {
                    LogDispatcher.debug(TAG_TOUTIAO_TEXT, "loadAd onFeedAdLoad empty ad");
                    loadAd();
                    return;
                }
                expressAds.addAll(ads);
                if (DebugUtils.isDebug()) {
                    LogDispatcher.debug(TAG_TOUTIAO_TEXT, "loadAd onFeedAdLoad size: " + ads.size()
                            + " total: " + expressAds.size());
                }
                dispatchLoadedAds();
            }
        });
    }

    /**
     * Delivers the ad for a position through the callback, now or after a later load. The same
     * callback may be called again if showAd is repeated for a loaded position.
     */
    public void showAd(int position, ExpressAdCallback callback) {
        if (callback == null) {
            return;
        }

        // A position seen before keeps its original index; its new callback is used for this
        // delivery only and is not stored.
        int index = positions.indexOf(position);
        if (index > -1) {
            if (DebugUtils.isDebug()) {
                LogDispatcher.info(TAG_TOUTIAO_TEXT, "showAd position: " + position + " index: " + index
                        + " size: " + expressAds.size());
            }
            if (expressAds.size() > index) {
                callback.onAdReady(expressAds.get(index));
                // Marks the slot so dispatchLoadedAds will not deliver to it again.
                shownFlags.set(index, true);
            } else {
                if (!loading) {
                    loadAd();
                }
            }
            return;
        }

        positions.add(position);
        callbacks.add(callback);
        shownFlags.add(false);
        // The position was absent before, so this is the last index, one less than the number of
        // registered slots.
        index = positions.indexOf(position);
        if (DebugUtils.isDebug()) {
            LogDispatcher.info(TAG_TOUTIAO_TEXT, "showAd position: " + position + " newIndex: " + index
                    + " size: " + expressAds.size());
        }
        // For example, with 5 ads loaded, the fourth slot (index 3) gets expressAds[3] at once; a
        // sixth slot (index 5) starts a load instead.
        if (expressAds.size() > index) {
            callback.onAdReady(expressAds.get(index));
            shownFlags.set(index, true);
        } else {
            if (!loading) {
                loadAd();
            }
        }
    }

    /**
     * Walks only the overlap of loaded ads and registered slots, delivering each ad whose slot has
     * not been served yet.
     */
    private void dispatchLoadedAds() {
        int adSize = expressAds.size();
        int callbackSize = callbacks.size();
        if (callbackSize > 0) {
            for (int i = 0; i < adSize && i < callbackSize; i++) {
                if (!shownFlags.get(i)) {
                    if (DebugUtils.isDebug()) {
                        LogDispatcher.info(TAG_TOUTIAO_TEXT, "updateAd position: " + positions.get(i)
                                + " size: " + adSize);
                    }
                    callbacks.get(i).onAdReady(expressAds.get(i));
                    shownFlags.set(i, true);
                }
            }
        }
        // Keeps loading while ads fall short of either target. For example, needLoadSize 6 with 3
        // ads loaded starts another request of up to 3 more ads.
        if (adSize < needLoadSize || adSize < callbackSize) {
            loadAd();
        }
    }

    /**
     * Dropping adSlot and adNative makes the next loadAd rebuild them with the current id and
     * size; needLoadSize and retryCount are left as they are.
     */
    public void destroyAd() {
        LogDispatcher.info(TAG_TOUTIAO_TEXT, "destroyAd");
        expressAds.clear();
        callbacks.clear();
        positions.clear();
        shownFlags.clear();
        adSlot = null;
        adNative = null;
    }

    private void reportError(byte code) {
        new AdReporter().report("", codeId, "", code, "游戏列表信息流", "游戏列表信息流", "模板信息流", "今日头条");
    }

    /**
     * Receives the ad chosen for a slot; the receiver is responsible for rendering it.
     */
    public interface ExpressAdCallback {
        void onAdReady(TTNativeExpressAd ad);
    }
}
