/*
 * Loads plain feed ads from TTAdSdk for one code id and renders the head of the queue into views
 * it inflates inside a parent ViewGroup supplied by the caller. loadAndShow stores the parent and
 * report tags, then loads with the show flag set, so showAd runs once the ads arrive. showAd takes
 * the first queued ad and binds its image, title, description and logo. It attaches the view to
 * the parent and registers a listener that reports shows and clicks, then preloads another ad
 * without showing it. dismissAd detaches the view and drops every view reference, so the next
 * showAd inflates fresh views while loaded ads stay queued.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedAdManager {

    /**
     * Fixed by the constructor and used both to build the ad slot and in every report.
     */
    private String codeId;
    private AdSlot adSlot;
    private TTAdNative adNative;
    /**
     * Holds the latest non-empty batch; each load replaces its contents and showAd removes the ad
     * it displays.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();
    /**
     * Set by loadAndShow or showAd, and required by initViews for its Context; dismissAd resets it
     * to null.
     */
    private ViewGroup parentView;
    private ViewGroup contentLayout;
    private FrameLayout adContainer;
    private ImageView imageView, logoView;
    private TextView titleView, descView;
    /**
     * Root of the inflated ad layout; null until the first show and again after dismissAd.
     */
    private View adView;
    /**
     * Passed to reportError as a report field.
     */
    private String sourceTag;
    /**
     * Passed to ConfigUtils.reportAd on show and click.
     */
    private String sourceId;

    public FeedAdManager(String codeId) {
        this.codeId = codeId;
    }

    public void loadAndShow(ViewGroup parent, String sourceTagLevel1, String sourceTagLevel2) {
        LogDispatcher.debug(TAG_TOUTIAO_FEED, "loadAndShowAd mCodeId:" + codeId);
        this.parentView = parent;
        this.sourceTag = sourceTagLevel1;
        this.sourceId = sourceTagLevel2;
        loadAd(true);

    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * showAd controls whether a non-empty result is rendered immediately using the stored parent
     * and tags. If the native loader cannot be created, it returns without any callback.
     */
    public void loadAd(boolean showAd) {
        LogDispatcher.debug(TAG_TOUTIAO_FEED, "loadAd mCodeId:" + codeId);
        if (adSlot == null) {
            adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 150).setRewardName("金币").setRewardAmount(3)
                .setAdCount(1)
                .setUserID("user123")
                .build();
        }
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("createAdNative-游戏退出信息流", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogDispatcher.debug(TAG_TOUTIAO_FEED, "loadAd onError code: " + code + " message: " + message);
                reportError((byte) 21);
                AdErrorReporter.report("onError-游戏退出信息流", code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result leaves the previous queue untouched.
                if (!ads.isEmpty()) {
                    for (TTNativeAd ad : ads) {
                        LogDispatcher.debug(TAG_TOUTIAO_FEED, "loadAd onNativeAdLoad"
                            + " imageMode: " + ad.getImageMode() + " title:" + ad.getTitle() + " desc: "
                            + ad.getDescription());
                    }
                    feedAds.clear();
                    feedAds.addAll(ads);

                    if (showAd) {
                        // Uses the fields as they are when the ads arrive, so a showAd call made
                        // in the meantime changes where this ad is drawn.
                        showAd(parentView, sourceTag, sourceId);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when an ad was bound and attached to adParent. It stores adParent and the
     * tags even when nothing is shown.
     */
    public boolean showAd(final ViewGroup adParent, String sourceTagLevel1, String sourceTagLevel2) {
        parentView = adParent;
        sourceTag = sourceTagLevel1;
        sourceId = sourceTagLevel2;
        // With nothing queued, the parent is hidden and a load starts without the show flag, so
        // that ad waits for the next showAd.
        if (feedAds.isEmpty()) {
            LogDispatcher.info(TAG_TOUTIAO_FEED, "showAd error ad is empty and mCodeId: " + codeId);
            parentView.setVisibility(View.GONE);
            loadAd();
        } else {
            if (adView == null) {
                initViews();
            }
            try {
                TTFeedAd feedAd = feedAds.get(0);
                // Removed before binding, so each ad is used at most once, even if binding below
                // throws.
                feedAds.remove(0);
                // The image is set only when the first image has a URL; otherwise imageView keeps
                // whatever it showed before.
                if (feedAd != null && feedAd.getImageList() != null && !TextUtils.isEmpty(feedAd.getImageList().get(0).getImageUrl())) {
                    ImageLoader.loadImage(GlobalConfig.getContext(), feedAd.getImageList().get(0).getImageUrl(), imageView);
                }
                descView.setText(feedAd.getDescription());
                titleView.setText(feedAd.getTitle());
                logoView.setImageBitmap(feedAd.getAdLogo());
                List<View> clickViews = new ArrayList<>();
                clickViews.add(imageView);
                adView.setVisibility(View.VISIBLE);
                // Detaching first lets a repeat show re-add the same view without the error
                // Android raises for a view that already has a parent.
                parentView.removeView(adView);
                parentView.addView(adView);
                parentView.setVisibility(View.VISIBLE);
                // The image is the only view registered for both normal and creative clicks.
                feedAd.registerViewForInteraction(contentLayout, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        LogDispatcher.debug(TAG_TOUTIAO_FEED, "onAdClicked and mCodeId: " + codeId);
                        // Both click callbacks report the same way; onAdShow reports with a
                        // different code.
                        reportError((byte) 2);
                        ConfigUtils.reportAd(sourceId, 13, 2);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        LogDispatcher.debug(TAG_TOUTIAO_FEED, "onAdCreativeClick and mCodeId: " + codeId);
                        reportError((byte) 2);
                        ConfigUtils.reportAd(sourceId, 13, 2);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        LogDispatcher.debug(TAG_TOUTIAO_FEED, "onAdShow and mCodeId: " + codeId);
                        reportError((byte) 1);
                        ConfigUtils.reportAd(sourceId, 13, 1);
                    }
                });

                LogDispatcher.debug(TAG_TOUTIAO_FEED, "showAd"
                        + " and type: " + feedAd.getInteractionType()
                        + " title: " + feedAd.getTitle()
                        + " desc: " + feedAd.getDescription()
                        + " url: " + (feedAd.getImageList() != null ? feedAd.getImageList().get(0).getImageUrl() : null)
                );

                // Preloads the next ad without the show flag so the queue is refilled for a later
                // showAd.
                loadAd();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                parentView.setVisibility(View.GONE);
                LogDispatcher.error(TAG_TOUTIAO_FEED, "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Inflates the item layout, hides its bottom line and nests the native ad layout inside its ad
     * container.
     */
    private void initViews() {
        adView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
        View bottomLine = adView.findViewById(R.id.cmgame_sdk_ad_bottom_line);
        bottomLine.setVisibility(View.GONE);
        contentLayout = adView.findViewById(R.id.cmgame_sdk_content_layout);
        adContainer = adView.findViewById(R.id.cmgame_sdk_ad_container);
        View feedAdView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null, false);
        imageView = feedAdView.findViewById(R.id.cmgame_sdk_flow_ad_image);
        logoView = feedAdView.findViewById(R.id.cmgame_sdk_ad_logo);
        titleView = feedAdView.findViewById(R.id.cmgame_sdk_ad_title);
        descView = feedAdView.findViewById(R.id.cmgame_sdk_ad_desc);
        adContainer.addView(feedAdView);
    }

    /**
     * Does nothing if no view was ever shown. Queued ads are kept, and the next showAd inflates
     * new views.
     */
    public void dismissAd() {
        if (adView != null) {
            LogDispatcher.debug(TAG_TOUTIAO_FEED, "dismissAd");
            adView.setVisibility(View.GONE);
            parentView.setVisibility(View.GONE);
            parentView.removeView(adView);
            adContainer.removeAllViews();
            contentLayout = null;
            adContainer = null;
            imageView = null;
            logoView = null;
            titleView = null;
            descView = null;
            parentView = null;
            adView = null;
        }
    }

    /**
     * Sends sourceTag, which may still be null if nothing set it.
     */
    private void reportError(byte code) {
        new AdReporter().report("", codeId, "", code, "游戏退出信息流", sourceTag, "信息流", "今日头条");
    }

    private static final String TAG_TOUTIAO_FEED = "gamesdk_ttFeedAd";

}
