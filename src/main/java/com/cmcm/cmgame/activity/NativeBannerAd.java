/*
 * Fetches native banner ads into a queue and shows them one at a time in a container the caller
 * supplies. loadBannerAd builds the ad slot and requests an ad whose callback appends to adList;
 * showBanner inflates the banner view on first use, and showNextAd takes the oldest queued ad,
 * fills the views, registers listeners that report clicks and shows, then requests the next ad.
 * The last ad id, game id and scene are kept so each refill reuses them, and setContainer must be
 * called before showBanner can succeed.
 */
package com.cmcm.cmgame.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAd {
    /**
     * Filled by load callbacks and consumed from index 0 by showNextAd, so ads are shown in the
     * order they arrived.
     */
    private List<TTNativeAd> adList = new ArrayList<>();
    private String adTitle;
    private ViewGroup container;

    private View bannerView;
    private TextView descText;
    private TextView titleText;
    private ImageView logoView;
    private ImageView imageView;
    private TTAdNative adNative;
    private AdSlot adSlot;

    private String gameId;
    private String adCodeId;
    private String scene;
    /**
     * Reset for every ad shown so onAdShow reports at most one show per ad, even if the listener
     * fires again.
     */
    private boolean showReported = false;

    /**
     * Pixel widths computed once per instance from 142dp and 121dp; the ad's image mode picks
     * which one applies.
     */
    private int wideImageWidth = (int) DeviceInfo.dip2px(GlobalConfig.getContext(), 142);
    private int narrowImageWidth = (int) DeviceInfo.dip2px(GlobalConfig.getContext(), 121);


    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Repeats the last request; before any load adCodeId is null, so loadBannerAd stops at its
     * empty-id check.
     */
    private void retryLoad(){
        loadBannerAd(adCodeId, gameId, scene);
    }

    public void loadBannerAd(String adId, String gameId, String scene) {
        if (TextUtils.isEmpty(adId)) {
            LogDispatcher.debug("gamesdk_ttBannerAd", "loadBannerAd codeId is empty");
            return;
        }
        LogDispatcher.debug("gamesdk_ttBannerAd", "loadBannerAd ADId:" + adId);
        // The slot is rebuilt only on first use or when the id changes; the null check runs first,
        // so equals never sees the still-null adCodeId.
        if (adSlot == null || !adCodeId.equals(adId)) {
            // 创建TT广告SDK所需要的槽位参数AdSlot
            adSlot = new AdSlot.Builder()
                    .setCodeId(adId)//广告广告位id
                    .setSupportDeepLink(true) //是否支持DeepLink跳转
                    .setImageAcceptedSize(228, 150)//根据广告平台选择的尺寸，传入同比例尺寸
                    .setNativeAdType(1)//Banner广告类型
                    .setAdCount(1)
                    .build();
        }

        this.adCodeId = adId;
        this.gameId = gameId;
        this.scene = scene;
        // 创建TTAdNative对象
        if (adNative == null) {
            // Created once and reused; on failure the error is reported and this load is dropped,
            // and the next call tries again because adNative is still null.
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("createAdNative-原生banner", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }

        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogDispatcher.debug("gamesdk_ttBannerAd", "loadBannerAd ADId onError code: " + code + " message: " + message);
                reportAdAction((byte) 21);
                AdErrorReporter.report("onError-原生banner", code, message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ttNativeAds) {
                if (ttNativeAds.isEmpty()) {
                    return;
                }

                for (TTNativeAd ttNativeAd : ttNativeAds) {
                    LogDispatcher.debug("gamesdk_ttBannerAd", "loadBannerAd onNativeAdLoad:" + ttNativeAd.getTitle() + "," + ttNativeAd.getImageMode());
                }

                adList.addAll(ttNativeAds);

            }
        });
    }

    /**
     * 隐藏commonBanner
     */
    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示commonBanner
     *
     * @return 是否显示广告
     */
    public boolean showBanner() {
        if (container == null) {
            return false;
        }
        // Inflated lazily on the first show with no parent, so its layout params come from the
        // addView call in showNextAd.
        if (bannerView == null) {
            initViews();
        }
        // Both are made visible again, undoing an earlier hideBanner.
        bannerView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        // With an empty queue this returns false and starts a load, so a call made before the load
        // callback has run shows nothing.
        return showNextAd();
    }

    private void initViews() {
        bannerView = LayoutInflater.from(container.getContext()).inflate(R.layout.cmgame_sdk_native_banner_layout, null, false);
        imageView = (ImageView) bannerView.findViewById(R.id.cmgame_sdk_image);
        titleText = (TextView) bannerView.findViewById(R.id.cmgame_sdk_desc_tx);
        descText = (TextView) bannerView.findViewById(R.id.cmgame_sdk_desc_tx2);
        logoView = (ImageView) bannerView.findViewById(R.id.cmgame_sdk_ad_logo);
    }

    private void setImageWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        imageView.setLayoutParams(layoutParams);

        // 广告logo位置随图片宽度调整
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        // Puts the logo 15dp inside the image's right edge; at a density of 2 the wide width of
        // 284px gives a margin of 254px.
        lp.leftMargin = (int) (width - DeviceInfo.dip2px(logoView.getContext(), 15));
        logoView.setLayoutParams(lp);
    }

    private boolean showNextAd() {
        if (adList.isEmpty()) {
            retryLoad();
            return false;
        }
        try {
            showReported = false;
            // The ad leaves the queue before it is rendered, so if rendering throws it is dropped,
            // not retried.
            TTNativeAd ttNativeAd = adList.remove(0);
            if (ttNativeAd.getImageMode() == 3) {
                setImageWidth(wideImageWidth);
            } else {
                setImageWidth(narrowImageWidth);
            }

            // Only the first image is used; an empty image list throws here and ends in the catch
            // below.
            ImageLoader.loadImage(GlobalConfig.getContext(), ttNativeAd.getImageList().get(0).getImageUrl(), imageView);
            logoView.setImageBitmap(ttNativeAd.getAdLogo());
            adTitle=ttNativeAd.getTitle();
            titleText.setText(adTitle);
            descText.setText(ttNativeAd.getDescription());

            List<View> clickViews = new ArrayList<>();
            clickViews.add(bannerView);
            // Clearing first keeps only this banner in the container and detaches bannerView if it
            // is already there, since adding a view that still has a parent throws.
            container.removeAllViews();

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.width = (int) DeviceInfo.dip2px(container.getContext(), 320);
            container.addView(bannerView, rlp);

            // The container is the interaction root and bannerView counts as both a normal and a
            // creative click view; both click callbacks send the same reports.
            ttNativeAd.registerViewForInteraction(container, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    LogDispatcher.debug("gamesdk_ttBannerAd", "NativeBanner  onAdClicked");
                    reportAdAction((byte) 2);
                    ConfigUtils.reportAd(scene, 3, 2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    LogDispatcher.debug("gamesdk_ttBannerAd", "NativeBanner  onAdCreativeClick");
                    reportAdAction((byte) 2);
                    ConfigUtils.reportAd(scene, 3, 2);
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    if (!showReported) {
                        showReported = true;
                        LogDispatcher.debug("gamesdk_ttBannerAd", "NativeBanner onAdShow");
                        reportAdAction((byte) 1);
                        ConfigUtils.reportAd(scene, 3, 1);
                    } else {
                        LogDispatcher.debug("gamesdk_ttBannerAd", "NativeBanner onAdShow and not report");
                    }
                }
            });

            // Prefetches the next ad right after a successful render so the following showBanner
            // call has one ready.
            retryLoad();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * After this showBanner returns false until setContainer is called again, and it then inflates
     * a new view.
     */
    public void release() {
        container = null;
        bannerView = null;
        descText = null;
        titleText = null;
        adList.clear();
        adNative = null;
    }


    /**
     * Action codes sent from this class are 1 for a show, 2 for a click and 21 for a load error,
     * each with the current game id, ad id and last shown title.
     */
    private void reportAdAction(byte action) {
        new AdReporter().report(gameId,adCodeId,adTitle,action,"原生banner", gameId,"原生banner","今日头条");

    }
}
