/*
 * Supplies list-style feed ads to positions in a game list through one shared instance. Each
 * position that asks through showAd is registered in three parallel lists, and its index there
 * also picks its ad: the i-th registered position gets the i-th loaded ad. Loads append to
 * feedAds, and updateAds delivers new ads to positions still waiting. It then requests more until
 * the ad count reaches both needCount and the number of registered positions. The loading flag
 * keeps showAd from starting overlapping requests, and tryCount allows one retry after an error or
 * empty result.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedAdManager2 {

    private static FeedAdManager2 instance;
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Target number of ads to keep loaded; set by loadAd(int).
     */
    private int needCount;
    private String codeId;

    private List<TTFeedAd> feedAds = new ArrayList<>();
    private List<FeedAdCallback> callbacks = new ArrayList<>();
    /**
     * positions, callbacks and shownFlags grow and are cleared together, so index i in each
     * describes the same list position.
     */
    private List<Integer> positions = new ArrayList<>();
    private List<Boolean> shownFlags = new ArrayList<>();
    private boolean loading = false;
    /**
     * Retries used in the current failure streak; reset to zero after a success or after giving
     * up.
     */
    private int tryCount = 0;

    public interface FeedAdCallback {

        void onFeedAd(TTFeedAd ad);

    }

    private FeedAdManager2() {
    }

    public static FeedAdManager2 getInstance(){
        if (instance == null) {
            synchronized (FeedAdManager2.class) {
                if (instance == null) {
                    instance = new FeedAdManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the target before loading so updateAds keeps requesting until it is met; e.g. needCount
     * 5 with three ads per load stops after the second load, at six.
     */
    public void loadAd(int needCount) {
        this.needCount = needCount;
        loadAd();
    }

    public void loadAd() {
        // Cleared first so an early return below never leaves loading stuck true, which would stop
        // showAd from starting loads.
        loading = false;
        if (!ConfigUtils.getConfig("", "game_list_ad_switch",true, boolean.class)) {
            LogDispatcher.debug("gamesdk_ttListFeedAdM", "loadAd gameListAdSwitch is false");
            return;
        }
        codeId = AdIdProvider.getGameListFeedId();
        if (TextUtils.isEmpty(codeId)) {
            LogDispatcher.debug("gamesdk_ttListFeedAdM", "loadAd gameListFeedId is empty");
            return;
        }
        // Built once from the ID read above and reused until destroyAd clears it.
        if (adSlot == null) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 150)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setAdCount(3) //请求广告数量
                    .setUserID("user123")//用户id
                    .build();
        }
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("createAdNative-游戏列表信息流", 0, e.getMessage());
            }

            if (adNative == null) {
                return;
            }
        }
        loading = true;
        LogDispatcher.debug("gamesdk_ttListFeedAdM", "loadAd mCodeId:" + codeId
                + " mNeedLoadAdSize: " + needCount);
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                loading = false;
                LogDispatcher.error("gamesdk_ttListFeedAdM", "loadAd onError"
                        + "mTTAds.size: " + feedAds.size() + " mTryAdTime: " + tryCount
                        + " code: " + code + " message: " + message);
                // Retries once, and only while some registered position still lacks an ad. For
                // example, 2 ads for 3 positions with tryCount 0 triggers one more load; a second
                // error then reports and resets the counter.
                if (tryCount < 1 && feedAds.size() < callbacks.size()) {
                    tryCount ++;
                    loadAd();
                } else {
                    tryCount = 0;
                    reportError((byte) 21);
                    AdErrorReporter.report("onError-游戏列表信息流", code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                loading = false;
                // An empty batch gets one silent retry; a second empty batch resets the counter
                // without reporting.
                if (list == null || list.size() == 0) {
                    LogDispatcher.debug("gamesdk_ttListFeedAdM", "loadAd onFeedAdLoad empty ad");
                    if (tryCount < 1) {
                        tryCount ++;
                        loadAd();
                    } else {
                        tryCount = 0;
                    }
                    return;
                }
                tryCount = 0;
                // Appended rather than replaced, so indexes already bound to positions keep their
                // ads.
                feedAds.addAll(list);
                LogDispatcher.debug("gamesdk_ttListFeedAdM", "loadAd onFeedAdLoad size: "
                        + list.size() + " total: " + feedAds.size());
                updateAds();
            }
        });
    }

    /**
     * A position seen before gets the same ad index again, so rebinding a row shows the same ad; a
     * null callback is ignored and not registered.
     */
    public void showAd(int position, FeedAdCallback callback) {
        if (callback == null) {
            return;
        }
        int index = positions.indexOf(position);
        if (index > -1) {
            LogDispatcher.info("gamesdk_ttListFeedAdM", "showAd position: "
                    + position + " index: " + index  + " size: " + feedAds.size());
            // With no ad yet for this index, a load starts unless one is running. updateAds later
            // delivers to the callback stored when this position was first registered, not to this
            // one.
            if (feedAds.size() > index) {
                callback.onFeedAd(feedAds.get(index));
                shownFlags.set(index, true);
            } else if(!loading) {
                loadAd();
            }
        } else {
            positions.add(position);
            callbacks.add(callback);
            shownFlags.add(false);
            // A new position is appended, so this is its last index; e.g. positions [0, 4] plus 8
            // gives index 2, which is served only once at least three ads are loaded.
            int newIndex = positions.indexOf(position);
            LogDispatcher.info("gamesdk_ttListFeedAdM", "showAd position: "
                    + position + " newIndex: " + newIndex  + " size: " + feedAds.size());
            if (feedAds.size() > newIndex) {
                callback.onFeedAd(feedAds.get(newIndex));
                shownFlags.set(newIndex, true);
            } else if(!loading) {
                loadAd();
            }
        }
    }

    /**
     * Delivers each loaded ad whose position has not received one yet, then keeps loading while
     * there are fewer ads than needCount or than registered positions.
     */
    private void updateAds() {
        int size = feedAds.size();
        int callbackSize = callbacks.size();
        if (callbackSize > 0) {
            for (int i = 0; i < size && i < callbackSize; i++) {
                if (!shownFlags.get(i)) {
                    LogDispatcher.info("gamesdk_ttListFeedAdM", "updateAd position: "
                            + positions.get(i) + " size: " + size);
                    callbacks.get(i).onFeedAd(feedAds.get(i));
                    shownFlags.set(i, true);
                }
            }
        }
        if (size < needCount || size < callbackSize) {
            loadAd();
        }
    }

    /**
     * Drops all ads and registrations and forces the slot and client to be rebuilt on the next
     * load; needCount keeps its value.
     */
    public void destroyAd() {
        LogDispatcher.info("gamesdk_ttListFeedAdM", "destroyAd");
        feedAds.clear();
        callbacks.clear();
        positions.clear();
        shownFlags.clear();
        adSlot = null;
        adNative = null;
    }

    /**
     * Sent with event type 21 once the retry on error is used up.
     */
    private void reportError(byte eventType) {
        new AdReporter()
                .report("", codeId, "", eventType,
                        "游戏列表信息流",
                        "游戏列表信息流",
                        "信息流",
                        "今日头条");
    }
}
