/*
 * Requests template (express) feed ads for one code ID through the TT ad SDK and shows them one at
 * a time in a caller's container. loadAd builds a single AdSlot and ad client lazily, then caches
 * each successful batch in ads. showAd takes the first cached ad, wraps it in an inflated layout,
 * attaches that layout to the container and renders it. A successful render moves the rendered
 * view into the wrapper and starts preloading the next ad, so the cache is refilled for the
 * following showAd. dismissAd detaches the views but keeps any cached ads.
 */
package com.cmcm.cmgame.feedad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.gamedata.GameAdConfig;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class ExpressFeedAd {
    /**
     * Caller's view group; set by loadAndShowAd or showAd and cleared by dismissAd.
     */
    private ViewGroup container;
    /**
     * Slot inside adView where the rendered express view is placed; null until initView runs and
     * again after dismissAd.
     */
    private FrameLayout adContainer;
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Inflated wrapper added to container; created once by initView and reused across showAd calls
     * until dismissAd.
     */
    private View adView;
    private String codeId;
    /**
     * Loaded ads not yet shown; each successful load replaces the contents, and showAd consumes
     * from the front.
     */
    private List<TTNativeExpressAd> ads = new ArrayList<>();
    private String pageTag;
    private String source;

    public ExpressFeedAd(String codeId) {
        this.codeId = codeId;
    }

    /**
     * The target is stored first because the load callback reads these fields to show the ad as
     * soon as it arrives.
     */
    public void loadAndShowAd(ViewGroup container, String source, String pageTag) {
        LogDispatcher.debug("gamesdk_ttExpressFeedAd", "loadAndShowAd mCodeId:" + codeId);
        this.container = container;
        this.source = source;
        this.pageTag = pageTag;
        loadAd(true);
    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * With isShow true the loaded ad is shown at once in the stored container; with false it is
     * only cached for a later showAd.
     */
    public void loadAd(final boolean isShow) {
        LogDispatcher.debug("gamesdk_ttExpressFeedAd", "loadAd mCodeId:" + codeId);
        // The slot is built once; later calls reuse it even if the style config changes.
        if (adSlot == null) {
            // The default width leaves 70dp of margin, e.g. a 360dp-wide screen gives 290dp; a
            // screen of 70dp or less falls back to 290dp.
            float width = DisplayUtils.getWidthInDp(GlobalConfig.getContext()) - 70;
            if (width <= 0) {
                width = 290.0f;
            }
            float height = 235.0f;
            GameAdConfig.AdSizeConfig config = AdIdProvider.getFeedAdStyle();
            // A configured feed style overrides both the computed width and the 235dp default
            // height.
            if (config != null) {
                width = AdIdProvider.getFeedAdStyle().getWidth();
                height = AdIdProvider.getFeedAdStyle().getHeight();
            }
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                    .setImageAcceptedSize(600, 150)
                    .build();
        }
        // If creating the client throws, the error is reported and this call does nothing;
        // adNative stays null, so the next call tries again.
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("createAdNative-游戏退出模板信息流", 0, e.getMessage());
            }

            if (adNative == null) {
                return;
            }
        }
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogDispatcher.debug("gamesdk_ttExpressFeedAd", "loadAd onError code: " + code + " message: " + message);
                reportEvent((byte) 21);
                AdErrorReporter.report("onError-游戏退出模板信息流", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result leaves the existing cache untouched and shows nothing.
                if (!list.isEmpty()) {
                    for (TTNativeExpressAd ad : list) {
                        LogDispatcher.debug("gamesdk_ttExpressFeedAd", "loadAd onNativeAdLoad"
                                + " imageMode: " + ad.getImageMode()
                                + " type:" + ad.getInteractionType());
                    }

                    // Replacing rather than appending keeps only the newest batch, which is at
                    // most one ad since the slot asks for one.
                    ads.clear();
                    ads.addAll(list);
                    // container is null after dismissAd, so a load that finishes after dismissal
                    // is only cached.
                    if (isShow && container != null) {
                        showAd(container, source, pageTag);
                    }
                }
            }
        });
    }

    /**
     * Returns true once rendering has been started, not when the ad is visible. Returns false when
     * nothing is cached or attaching throws, and the container is hidden in both of those cases.
     */
    public boolean showAd(ViewGroup container, String source, String pageTag) {
        this.container = container;
        this.source = source;
        this.pageTag = pageTag;
        // With no cached ad the container is hidden and a load without auto-show starts, so only a
        // later showAd call can use that ad.
        if (ads.isEmpty()) {
            LogDispatcher.info("gamesdk_ttExpressFeedAd", "showAd error ad is empty and mCodeId: " + codeId);
            this.container.setVisibility(View.GONE);
            loadAd();
        } else {
            // initView reads container's context, so it must run after container is assigned
            // above.
            if (adView == null) {
                initView();
            }
            try {
                TTNativeExpressAd ad = ads.get(0);
                // Removing the ad before render means each ad is handed out once, even if
                // rendering later fails.
                ads.remove(0);
                adView.setVisibility(View.VISIBLE);
                // Detaching first lets the same wrapper be re-added to this container, since
                // addView rejects a child that already has a parent. If the wrapper sits in a
                // different container, addView throws and the catch hides this container.
                this.container.removeView(adView);
                this.container.addView(adView);
                this.container.setVisibility(View.VISIBLE);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogDispatcher.debug("gamesdk_ttExpressFeedAd", "onAdClicked and mCodeId: " + codeId);
                        reportEvent((byte) 2);
                        ConfigUtils.reportAd(ExpressFeedAd.this.pageTag, 14, 2);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogDispatcher.debug("gamesdk_ttExpressFeedAd", "onAdShow and mCodeId: " + codeId);
                        reportEvent((byte) 1);
                        ConfigUtils.reportAd(ExpressFeedAd.this.pageTag, 14, 1);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogDispatcher.debug("gamesdk_ttExpressFeedAd", "onRenderSuccess and mCodeId: " + codeId);
                        // adContainer is null if dismissAd ran before rendering finished; the
                        // rendered view is then dropped.
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                        // Preloads the next ad so the following showAd has one cached.
                        loadAd();
                    }
                });
                ad.render();
                LogDispatcher.debug("gamesdk_ttExpressFeedAd", "showAd and "
                        + "type: " + ad.getInteractionType() + " mCodeId: " + codeId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                this.container.setVisibility(View.GONE);
                LogDispatcher.error("gamesdk_ttExpressFeedAd", "showAd error and "
                        + "mCodeId: " + codeId
                        + " message: " + e.getMessage());
            }
        }
        return false;
    }

    private void initView() {
        // Inflated with no parent so showAd can attach and detach it itself.
        adView = LayoutInflater.from(container.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
        adView.findViewById(R.id.cmgame_sdk_ad_bottom_line).setVisibility(View.GONE);
        adContainer = adView.findViewById(R.id.cmgame_sdk_ad_container);
    }

    /**
     * Does nothing unless a wrapper exists; afterwards the next showAd re-inflates the wrapper,
     * while cached ads remain for reuse.
     */
    public void dismissAd() {
        if (adView != null) {
            LogDispatcher.debug("gamesdk_ttExpressFeedAd", "dismissAd");
            adView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            container.removeView(adView);
            adContainer.removeAllViews();
            adContainer = null;
            container = null;
            adView = null;
        }
    }

    /**
     * Event types as used in this class: 1 on show, 2 on click, 21 on load error. The source is
     * the one passed to the latest show call.
     */
    private void reportEvent(byte eventType) {
        new AdReporter()
                .report("", codeId, "", eventType,
                        "游戏退出模板信息流",
                        source,
                        "模板信息流",
                        "今日头条");
    }
}
