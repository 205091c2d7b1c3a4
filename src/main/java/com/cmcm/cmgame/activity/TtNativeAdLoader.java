/*
 * Loads native ads for a splash card and shows them in a caller-supplied ViewGroup. loadNativeAd
 * lazily builds one AdSlot and one ad client, and each successful load appends to the ads queue;
 * when started through loadAndShowAd, the result is shown at once through bindAd. showAdView takes
 * the oldest queued ad, fills the card, starts an auto-close countdown, registers click tracking
 * and preloads the next ad; with an empty queue it hides the card and starts a load instead.
 * dismissAd tears down the views and the timer, so the next bindAd inflates fresh views.
 */
package com.cmcm.cmgame.activity;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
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

public class TtNativeAdLoader {

    /** 加载的广告代码位 */
    private String codeId;
    /**
     * Created on the first load from the global context and then reused; if creation fails it
     * stays null and that load is skipped.
     */
    private TTAdNative adNative;
    /** 加载并展示广告时确定的广告代码位 **/
    private String posId;
    /** 加载并展示广告时确定的游戏页面 **/
    private String pageId;
    /**
     * Built once on the first load and reused for every later load.
     */
    private AdSlot adSlot;
    /** 可供展示的广告数据 */
    private List<TTNativeAd> ads = new ArrayList<>();

    /**
     * Set by loadAndShowAd and bindAd and cleared by dismissAd; a finished load shows its ad only
     * if this is still set.
     */
    private ViewGroup parentView;
    /** 广告layout **/
    private View loadingView;
    private ImageView logoView;
    private FrameLayout adContainer;
    private LinearLayout titleLayout;
    private ImageView adImageView;
    private TextView titleView;
    private TextView descView;
    private String adTitle;
    /**
     * Built on the first show and reused; dismissAd cancels and drops it.
     */
    private CountDownTimer countDownTimer;
    private TextView countdownView;

    public TtNativeAdLoader(String codeId) {
        this.codeId = codeId;
    }

    public void loadAndShowAd(ViewGroup view, String posId, String pageId) {
        LogDispatcher.debug("gamesdk_ttNativeAd","loadAndShowAd mCodeId:" + codeId);
        this.parentView = view;
        this.posId = posId;
        this.pageId = pageId;
        // true makes the load callback call bindAd with the parent, pos id and page id stored just
        // above.
        loadNativeAd(true);
    }

    public void loadAd() {
        loadNativeAd(false);
    }

    public void loadNativeAd(final boolean needShowIfLoaded) {
        LogDispatcher.debug("gamesdk_ttNativeAd","loadNativeAd mCodeId:" + codeId);
        if(adSlot == null) {
            adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(720, 380)
                .setNativeAdType(2)
                .setAdCount(1)
                .setUserID("user123")
                .build();
        }

        if(adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is reported, and the null check below then returns without loading.
                AdErrorReporter.report("createAdNative-开屏大卡", 0, e.getMessage());
            }

            if(adNative == null) {
                return;
            }
        }

        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogDispatcher.debug("gamesdk_ttNativeAd","loadNativeAd onError code: " + code + " message: " + message);
                // Event code 21 is sent on load errors, 2 on clicks and 1 on shows.
                reportAdEvent((byte) 21);
                AdErrorReporter.report("onError-开屏大卡", code, message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ad) {
                // An empty result adds nothing to the queue and shows nothing.
                if (ad.isEmpty()) {
                    return;
                }
                for(TTNativeAd nativeAd : ad) {
                    LogDispatcher.debug("gamesdk_ttNativeAd","loadNativeAd onNativeAdLoad title:" + nativeAd.getTitle() + " imageMode: " + nativeAd.getImageMode());
                }
                // Ads are queued, not replaced, so several loads before a show leave several ads,
                // and showAdView takes them oldest first.
                ads.addAll(ad);
                // If dismissAd cleared parentView while the load was in flight, the ad stays
                // queued for the next bindAd.
                if (needShowIfLoaded && parentView != null) {
                    bindAd(parentView, posId, pageId);
                }
            }
        });

    }

    public void dismissAd() {
        // loadingView marks whether the card views exist; all view fields are cleared together so
        // the next bindAd inflates them anew.
        if(loadingView != null) {
            LogDispatcher.debug("gamesdk_ttNativeAd","dismissAd");
            loadingView.setVisibility(View.GONE);
            parentView.setVisibility(View.GONE);
            parentView.removeView(loadingView);
            loadingView = null;
            parentView = null;
            adContainer = null;
            titleLayout = null;
            adImageView = null;
            titleView = null;
            descView = null;
            logoView = null;
            countdownView = null;
        }
        // Cancelled even when the views were already gone, so it cannot fire after teardown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns true only when a queued ad was shown. It returns false when the queue was empty, in
     * which case a load is started, or when filling the card threw.
     */
    public boolean bindAd(ViewGroup parentView, String posId, String pageId) {
        this.parentView = parentView;
        this.posId = posId;
        this.pageId = pageId;
        // Views are inflated once per dismiss cycle; later calls reuse them, even with a different
        // parent.
        if (loadingView == null) {
            initViews();
        }
        return showAdView();
    }

    private void initViews() {
        // Inflated with a null root, so the card takes its layout params from the parent when
        // showAdView adds it.
        loadingView = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.cmgame_sdk_loading_interaction_ad_layout, null, false);
        adContainer = loadingView.findViewById(R.id.cmgame_sdk_ad_image_lay);
        titleLayout = loadingView.findViewById(R.id.cmgame_sdk_ad_title_lay);
        adImageView = loadingView.findViewById(R.id.cmgame_sdk_image_view_ad);
        titleView = loadingView.findViewById(R.id.cmgame_sdk_ad_title);
        descView = loadingView.findViewById(R.id.cmgame_sdk_ad_desc);
        countdownView = loadingView.findViewById(R.id.cmgame_sdk_auto_close_tip);
        logoView = loadingView.findViewById(R.id.cmgame_sdk_ad_logo);
    }

    private boolean showAdView() {
        // The load started here does not show on completion, so the caller must call bindAd again
        // to display the ad.
        if (ads.isEmpty()) {
            LogDispatcher.debug("gamesdk_ttNativeAd","bindAd ad is empty");
            loadAd();
            loadingView.setVisibility(View.GONE);
            parentView.setVisibility(View.GONE);
        } else {
            try {
                LogDispatcher.debug("gamesdk_ttNativeAd","bindAd showAd");
                // Removing the ad from the queue means each ad is shown at most once.
                TTNativeAd ttNativeAd = ads.remove(0);
                // Only the ad's first image is used.
                ImageLoader.loadImage(GlobalConfig.getContext(),
                    ttNativeAd.getImageList().get(0).getImageUrl(), adImageView);
                adTitle = ttNativeAd.getTitle();
                titleView.setText("[" + adTitle + "]");
                descView.setText(ttNativeAd.getDescription());
                logoView.setImageBitmap(ttNativeAd.getAdLogo());

                // 可以被点击的 view
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adContainer);
                clickViews.add(titleLayout);

                startCountDown();
                loadingView.setVisibility(View.VISIBLE);
                // Removing before adding keeps the card from being added twice when the same
                // parent shows a second ad.
                parentView.removeView(loadingView);
                parentView.addView(loadingView);
                parentView.setVisibility(View.VISIBLE);


                // The same two views are registered for both normal and creative clicks, and each
                // click or show is reported both to AdReporter and to ConfigUtils.
                ttNativeAd.registerViewForInteraction(parentView, clickViews, clickViews, new TTNativeAd.AdInteractionListener()  {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        LogDispatcher.debug("gamesdk_ttNativeAd","bindAd onAdClicked");
                        reportAdEvent((byte) 2);
                        ConfigUtils.reportAd(pageId, 6, 2);
                    }
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        LogDispatcher.debug("gamesdk_ttNativeAd","bindAd onAdCreativeClick");
                        reportAdEvent((byte) 2);
                        ConfigUtils.reportAd(pageId, 6, 2);
                    }
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        LogDispatcher.debug("gamesdk_ttNativeAd","bindAd onAdShow");
                        reportAdEvent((byte) 1);
                        ConfigUtils.reportAd(pageId, 6, 1);
                    }
                });
                // Preloads the next ad without showing it, so the next bindAd has one ready.
                loadAd();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    private void startCountDown() {
        // The duration is read only when the timer is first built, so later shows restart it with
        // that same value.
        if(countDownTimer == null) {
            final int time = ConfigUtils.getConfig(
                posId, "loading_ad_countdown_time", 5, int.class);
            // The default of 5 seconds gives a 5000 ms timer that ticks every 500 ms.
            countDownTimer = new CountDownTimer(time * 1000, 500L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Seconds are rounded down and then shifted by one, so 4500 ms left shows 5
                    // and 300 ms left shows 1.
                    int secondsLeft = (int) (millisUntilFinished / 1000);
                    countdownView.setText(GlobalConfig.getContext().getString(R.string.cmgame_sdk_business_interstitial_countdown_pattern2, secondsLeft + 1));
                }

                @Override
                public void onFinish() {
                    LogDispatcher.debug("gamesdk_ttNativeAd","startCountDown onFinish");
                    // Hides and detaches the card but keeps the view fields, so the next bindAd
                    // reuses them.
                    loadingView.setVisibility(View.GONE);
                    parentView.setVisibility(View.GONE);
                    parentView.removeView(loadingView);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * adTitle comes from the last shown ad, so an error during a later load reports that earlier
     * title, or null if no ad was shown yet.
     */
    private void reportAdEvent(byte event) {
        AdReporter reporter = new AdReporter();
        reporter.report(posId,
            codeId,
            adTitle,
            event,
            "开屏大卡",
            posId,
            "大卡",
            "今日头条");
    }
}
