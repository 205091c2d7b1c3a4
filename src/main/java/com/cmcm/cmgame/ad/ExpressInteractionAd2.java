/*
 * Loads one template interstitial ad through the ad SDK for the game-loading screen of an
 * H5GameActivity and shows it after it renders. loadAd builds or reuses an AdSlot for the given
 * code id, creates the TTAdNative on first use, and requests one ad. When the ad arrives, the
 * shared interaction listener is attached and rendering starts. Only a successful render calls
 * bindAd, which shows the ad over the activity unless its "more" dialog is open. Load errors,
 * render failures, shows and clicks are reported with the current code id.
 */
package com.cmcm.cmgame.ad;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.gamedata.GameAdConfig;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.List;

public class ExpressInteractionAd2 {

    private static final String TAG_LOAD = "gamesdk_gload_AD";

    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Most recently loaded ad. The load callback sets it and bindAd reads it, so each new load
     * replaces the previous ad.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Code id from the last non-empty loadAd call. It is null until then and decides whether
     * adSlot must be rebuilt.
     */
    private String codeId;
    private H5GameActivity activity;
    private String gameName = "";
    private String gameId = "";
    /**
     * Created on the first bind and reused for every later ad, so all ads report through the same
     * callbacks.
     */
    private TTNativeExpressAd.AdInteractionListener interactionListener;

    public ExpressInteractionAd2(H5GameActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载游戏加载模板插屏广告
     *
     * @param codeId 广告 ID
     */
    public void loadAd(String codeId) {
        // A null or empty id returns before any state changes, so adSlot and codeId keep their
        // values from the previous call.
        if (TextUtils.isEmpty(codeId)) {
            LogDispatcher.debug(TAG_LOAD, "loadInteraction codeId is empty");
            return;
        }
        LogDispatcher.debug(TAG_LOAD, "loadInteraction ADId:" + codeId);

        // Without a reward ad style config, the requested express size falls back to width 320 and
        // height 0.
        GameAdConfig.AdSizeConfig adSizeConfig = AdIdProvider.getRewardAdStyle();
        float mExpressHeight = 0, mExpressWidth = 320;
        if (adSizeConfig != null) {
            mExpressHeight = AdIdProvider.getRewardAdStyle().getHeight();
            mExpressWidth = AdIdProvider.getRewardAdStyle().getWidth();
        }

        // The null check runs first, so equals is never called while this.codeId is still null.
        // The slot is rebuilt only for a new id, so a changed size config with the same id keeps
        // the old slot.
        if (adSlot == null || !this.codeId.equals(codeId)) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(mExpressWidth, mExpressHeight)
                    .setImageAcceptedSize(640,320)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build();
        }
        this.codeId = codeId;
        // If creation throws, the error is reported and loadAd returns without requesting an ad.
        // The next call tries to create the native again.
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("createAdNative-游戏加载模板插屏", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogDispatcher.debug(TAG_LOAD, "loadInteraction  onError - code: " + code + " message: " + message);
                reportEvent((byte) 21);
                AdErrorReporter.report("onError-游戏加载模板插屏", code, message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns without touching expressAd, so any earlier ad stays in
                // place.
                if (ads.isEmpty()) {
                    return;
                }
                LogDispatcher.debug(TAG_LOAD, "loadInteraction" + " load success express : " + ads.size());
                expressAd = ads.get(0);
                bindExpressAd(expressAd);
                // Showing does not happen here; it waits for onRenderSuccess in the listener,
                // which calls bindAd.
                expressAd.render();
                ads.clear();
            }
        });
    }

    /**
     * 绑定插屏广告
     *
     * @param expressAd 插屏广告
     */
    private void bindExpressAd(TTNativeExpressAd expressAd) {
        if (expressAd == null) {
            return;
        }
        if (interactionListener == null) {
            createInteractionListener();
        }
        // The listener must be attached before render() so that the render callbacks reach it.
        expressAd.setExpressInteractionListener(interactionListener);
    }

    /**
     * 创建插屏广告监听器
     */
    private void createInteractionListener() {
        interactionListener = new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportEvent((byte) 2);
                ConfigUtils.reportAd(gameId, 11, 2);
            }

            @Override
            public void onAdShow(View view, int type) {
                reportEvent((byte) 1);
                ConfigUtils.reportAd(gameId, 11, 1);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                reportEvent((byte) 40);
                LogDispatcher.debug(TAG_LOAD, "express onRenderFail:" + code + ":" + message);
            }

            @Override
            public void onAdDismiss() {
                LogDispatcher.debug(TAG_LOAD, "onAdDismiss");
                ConfigUtils.reportAd(gameId, 11, 3);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // This is the only path that shows the ad, so an ad whose render fails is never
                // displayed.
                bindAd();
            }
        };
    }

    /**
     * Returns true when the ad is shown or skipped because the dialog is open. Returns false when
     * there is no ad or the show call throws.
     */
    private boolean bindAd() {
        LogDispatcher.debug(TAG_LOAD, "bindAd");
        if (expressAd != null) {
            try {
                if (activity.isMoreDialogShowing()) {
                    LogDispatcher.debug(TAG_LOAD, "isQuitDialogIsShowing");
                    return true;
                }
                LogDispatcher.debug(TAG_LOAD, "showGameLooading_EIAD");
                expressAd.showInteractionExpressAd(activity);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Each report uses a new AdReporter with gameName, the current codeId and an empty title.
     */
    private void reportEvent(byte statisticVal) {
        AdReporter adReporter = new AdReporter();
        adReporter.report(gameName, codeId, "", statisticVal,
                "游戏加载模板插屏", gameName, "模板插屏", "今日头条");
    }
}
