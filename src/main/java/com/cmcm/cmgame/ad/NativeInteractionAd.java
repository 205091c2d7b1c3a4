/*
 * Loads native interstitial ads and binds them into child views of a caller-supplied container for
 * in-game display. The constructor looks up the child views by id, sizes the image to the screen
 * width and wires the close area. load stores the position id, game name and tag, then reloadAd
 * clears the queue and forces a fresh slot before requesting. Loaded ads go into the nativeAds
 * queue. showNextAd binds and registers the head of the queue, removes it and sets hasAd, or
 * requests more ads when the queue is empty. showAd only shows or hides the container according to
 * hasAd. Closing the ad, through the close area or hide(), makes the container invisible and moves
 * on to the next queued ad.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲自渲染广告
 */
public class NativeInteractionAd {

    private static final String TAG_InterAD = "gamesdk_InterAD";

    private ViewGroup container;
    private ImageView adImage;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private Button downloadButton;
    private Button detailButton;
    private ImageView adLogo;
    private TTAdNative adNative;
    private String posId;
    private AdSlot adSlot;
    private TTAdNative.NativeAdListener nativeAdListener;
    /**
     * True while an ad is bound into the views. showNextAd and the load callbacks set it, and
     * showIfReady reads it.
     */
    private boolean hasAd = false;
    /**
     * In this class the list is filled only by initAdPriority, so after construction it always
     * holds one entry and hasAdPriority returns true.
     */
    private List<String> adPriorityList = new ArrayList<>();
    private String adTag;
    private String gameName;
    /**
     * Counts retries after load errors. It is reset to 0 whenever a request is issued or an ad is
     * bound.
     */
    private int retryCount = 0;
    /**
     * Lets onAdShow report only the first show of each registered ad.
     */
    private boolean adShown = false;
    /**
     * Queue of loaded ads that are not yet bound; index 0 is shown next.
     */
    private List<TTNativeAd> nativeAds = new ArrayList<>();

    public NativeInteractionAd(ViewGroup container) {
        this.container = container;
        LogDispatcher.debug(TAG_InterAD, "mGameName - " + gameName);
        initAdPriority();
        initViews();
    }

    public void load(String adPosId, String gameName, String adTag) {
        this.posId = adPosId;
        this.gameName = gameName;
        this.adTag = adTag;
        reloadAd();
    }

    private boolean hasAdPriority() {
        return adPriorityList != null && !adPriorityList.isEmpty();
    }

    private void initAdPriority() {
        if (adPriorityList.isEmpty()) {
            adPriorityList.add("key_ad_tt");
            LogDispatcher.debug(TAG_InterAD, "initAdPriority default ad：key_ad_tt");
        }
    }

    private void initViews() {
        adImage = container.findViewById(R.id.cmgame_sdk_image_view_ad);
        iconView = container.findViewById(R.id.cmgame_sdk_icon_ad);
        titleView = container.findViewById(R.id.cmgame_sdk_ad_title);
        descView = container.findViewById(R.id.cmgame_sdk_text_ad);
        downloadButton = container.findViewById(R.id.cmgame_sdk_button_ad_download);
        detailButton = container.findViewById(R.id.cmgame_sdk_button_ad_detail);
        adLogo = container.findViewById(R.id.cmgame_sdk_old_interaction_ad_logo);

        RelativeLayout closeAdLayout = container.findViewById(R.id.cmgame_sdk_close_button_area);
        closeAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户点击关闭按钮，关闭之后看是否有多个广告，有刷新下一个
                if (container != null) {
                    container.setVisibility(View.INVISIBLE);
                    showNextAd();
                }
            }
        });
        adjustLayout();
    }

    private void adjustLayout() {
        // The image height is 0.527 of the screen width, for example 1080 px gives 569 px. The
        // logo's top margin is that height minus 30dp, so at density 3 it is 569 - 90 = 479 px,
        // placing the logo 30dp above the image bottom.
        int imageHeight = (int) (DeviceInfo.getWidth(GlobalConfig.getContext()) * 0.527);
        RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
        imageParam.height = imageHeight;
        adImage.setLayoutParams(imageParam);
        //调整底部浮层的位置
        int bottomMargin = (int) (imageHeight - DeviceInfo.dip2px(GlobalConfig.getContext(), 30));
        RelativeLayout.LayoutParams logoParam = (RelativeLayout.LayoutParams) adLogo.getLayoutParams();
        logoParam.topMargin = bottomMargin;
        adLogo.setLayoutParams(logoParam);
    }

    private void reloadAd() {
        nativeAds.clear();
        // Setting the slot to null makes requestAd rebuild both the slot and the native for the
        // current posId.
        adSlot = null;
        requestAd();
    }

    private void requestAd() {
        // posId must already be set by load; a null value would throw here.
        if (posId.isEmpty()) {
            return;
        }
        // If creating the native throws, the slot is still built but the load below is skipped. No
        // callback then runs, so hasAd keeps its old value.
        if (adNative == null || adSlot == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("createAdNative-游戏内插屏", 0, e.getMessage());
            }
            adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setNativeAdType(2)
                    .setImageAcceptedSize(720, 380)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setAdCount(1)
                    .setUserID("user123")
                    .build();
            LogDispatcher.debug(TAG_InterAD, "initAd mTTPosId: " + posId);
        }
        // 请求广告信息
        nativeAdListener = new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogDispatcher.debug(TAG_InterAD, "loadH5Interaction onError - code: " + code + " message: " + message);
                // With retryCount starting at 0, errors 1 to 3 each trigger one more load. The
                // fourth error resets the count, clears hasAd and reports the failure. If adNative
                // is null, the count still rises but nothing is reloaded.
                if (retryCount < 3) {
                    retryCount++;
                    if (adNative != null) {
                        adNative.loadNativeAd(adSlot, nativeAdListener);
                    }
                } else {
                    retryCount = 0;
                    hasAd = false;
                    reportEvent((byte) 21);
                    AdErrorReporter.report("onError-游戏内插屏", code, message);
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // An empty result only clears hasAd; there is no retry.
                if (ads == null || ads.size() <= 0) {
                    hasAd = false;
                    return;
                }
                nativeAds.addAll(ads);
                for (TTNativeAd ad : nativeAds) {
                    LogDispatcher.debug(TAG_InterAD, "loadH5Interaction onNativeAdLoad mTTPosId: " + posId + " size: " + ad.getTitle());
                }
                // The head ad is bound right away, whether or not the container is visible;
                // visibility changes only in showAd, hide and the close click.
                showNextAd();
            }
        };
        if (adNative != null) {
            adNative.loadNativeAd(adSlot, nativeAdListener);
        }
        retryCount = 0;
    }

    private void registerInteraction(TTNativeAd ad) {
        // Resetting the flag lets the newly registered ad report its first show again.
        adShown = false;
        //可以被点击的view，同时也作为触发创意点击的view
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adImage);
        clickViewList.add(downloadButton);
        clickViewList.add(detailButton);
        clickViewList.add(iconView);
        clickViewList.add(titleView);
        clickViewList.add(descView);
        // The same views are passed as both click views and creative views, so either click
        // callback leads to the same click report.
        ad.registerViewForInteraction(container, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogDispatcher.debug(TAG_InterAD, "onAdClicked");
                String title = "";
                if (ad != null) {
                    title = ad.getTitle();
                }
                reportEvent((byte) 2, title);
                ConfigUtils.reportAd(adTag, 5, 2);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogDispatcher.debug(TAG_InterAD, "onAdCreativeClick");
                String title = "";
                if (ad != null) {
                    title = ad.getTitle();
                }
                reportEvent((byte) 2, title);
                ConfigUtils.reportAd(adTag, 5, 2);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                String title = "";
                if (ad != null) {
                    title = ad.getTitle();
                }
                if (!adShown) {
                    adShown = true;
                    LogDispatcher.debug(TAG_InterAD, "onAdShow mTTPosId: " + posId);
                    reportEvent((byte) 1, title);
                    ConfigUtils.reportAd(adTag, 5, 1);
                } else {
                    LogDispatcher.debug(TAG_InterAD, "onAdShow and not report");
                }
            }
        });
    }

    private void reportEvent(byte statisticVal) {
        reportEvent(statisticVal, "");
    }

    private void reportEvent(byte statisticVal, String title) {
        AdReporter adReporter = new AdReporter();
        adReporter.report(gameName, posId, title, statisticVal,
                "游戏内插屏", gameName, "插屏", "今日头条");
    }

    private void bindAdData(TTNativeAd ad) {
        if (ad == null) {
            return;
        }
        try {
            LogDispatcher.debug(TAG_InterAD, "bindTouTiaoAd mTTPosId: " + posId);
            // A missing icon or image URL skips that load, so the view keeps whatever image a
            // previous ad left in it.
            if (ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getImageUrl())) {
                ImageLoader.loadImage(GlobalConfig.getContext(), ad.getIcon().getImageUrl(), iconView);
            }
            if (ad.getImageList() != null && ad.getImageList().size() > 0 && !TextUtils.isEmpty(ad.getImageList().get(0).getImageUrl())) {
                String imageUrl = ad.getImageList().get(0).getImageUrl();
                ImageLoader.loadImage(GlobalConfig.getContext(), imageUrl, adImage);
            }
            descView.setText(ad.getDescription());
            titleView.setText(ad.getTitle());
            adLogo.setImageBitmap(ad.getAdLogo());

            // 下载类广告显示下载按钮，其余显示详情按钮
            if (ad.getInteractionType() == 4) {
                downloadButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.GONE);
                detailButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without changing visibility only when the priority list is empty.
     */
    public boolean showAd(Activity activity) {
        if (hasAdPriority()) {
            return showIfReady(activity);
        }
        return false;
    }

    private boolean showIfReady(Activity activity) {
        // With no ad, the container is set to GONE and event 4 is reported.
        container.setVisibility(hasAd ? View.VISIBLE : View.GONE);
        if (!hasAd) {
            reportEvent((byte) 4);
        }
        return hasAd;
    }

    /**
     * Acts only when the container is visible. INVISIBLE keeps its layout space, and the queue
     * then advances to the next ad.
     */
    public boolean hide() {
        if (container != null && container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.INVISIBLE);
            showNextAd();
            return true;
        }
        return false;
    }

    private void showNextAd() {
        try {
            // With an empty queue, the existing slot and listener are reused. requestAd runs only
            // when release has cleared them, and it rebuilds them from the kept posId.
            if (nativeAds == null || nativeAds.size() <= 0) {
                this.hasAd = false;
                if (adNative != null && adSlot != null && nativeAdListener != null) {
                    adNative.loadNativeAd(adSlot, nativeAdListener);
                    retryCount = 0;
                } else {
                    requestAd();
                }
            } else {
                this.hasAd = true;
                TTNativeAd mTTSplashAd = nativeAds.get(0);
                bindAdData(mTTSplashAd);
                registerInteraction(mTTSplashAd);
                // The ad is removed only after binding and registering, so each queued ad is shown
                // at most once.
                nativeAds.remove(mTTSplashAd);
                retryCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad queue and posId are not cleared, so a later showNextAd can still bind queued ads or
     * request new ones.
     */
    public void release() {
        adSlot = null;
        adNative = null;
        nativeAdListener = null;
    }
}
