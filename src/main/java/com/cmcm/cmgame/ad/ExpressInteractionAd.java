/*
 * Loads a template interstitial ad, renders it and shows it over the activity, one ad at a time.
 * loadAd requests one ad; the load callback keeps the first result in expressAd, binds a shared
 * interaction listener and starts rendering. show either displays the stored ad and clears it, or
 * sets the waiting state and loads, in which case onRenderSuccess shows the ad. After every
 * display another load is started, so a rendered ad is normally ready for the next show call.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.List;

public class ExpressInteractionAd {

  private static final String TAG = "gamesdk_ExpressInterac";

  private Activity activity;
  /**
   * Only the waiting value makes a render success display the ad by itself; showing and idle leave
   * the rendered ad stored.
   */
  private int state = STATE_IDLE;

  private static final int STATE_SHOWING = 1;
  private static final int STATE_WAITING = 2;
  private static final int STATE_IDLE = 3;

  private TTAdNative adNative;

  private AdSlot adSlot;
  private String codeId;
  /**
   * The single loaded ad waiting to be shown. It is cleared after display, so each ad object is
   * shown at most once.
   */
  private TTNativeExpressAd expressAd;

  private String gameName;
  private String gameId;

  public ExpressInteractionAd(Activity activity) {
    this.activity = activity;
  }

  /**
   * loadAd takes gameId before gameName, and this call keeps that order.
   */
  private void reloadAd() {
    loadAd(codeId, gameId, gameName);
  }

  public void loadAd(String codeId, String gameId, String gameName) {
    if (TextUtils.isEmpty(codeId)) {
      LogDispatcher.debug(TAG, "loadInteraction codeId is empty");
      return;
    }
    LogDispatcher.debug(TAG, "loadInteraction ADId:" + codeId);

    //模板插屏广告的size， 单位dp
    float dpHeight = 0;
    float dpWidth = 320;

    // The size comes from the configured reward-ad style, otherwise 320 by 0, and only applies
    // when the slot is rebuilt.
    if (AdIdProvider.getRewardAdStyle() != null) {
      dpHeight = AdIdProvider.getRewardAdStyle().getHeight();
      dpWidth = AdIdProvider.getRewardAdStyle().getWidth();
    }

    boolean needRecreate = false;
    // The slot is rebuilt only on the first call or when the code id changes. The null check keeps
    // the still-null this.codeId from being dereferenced.
    if (adSlot == null || !this.codeId.equals(codeId)) {
      needRecreate = true;
    }

    if (needRecreate) {
      adSlot = new AdSlot.Builder()
          .setCodeId(codeId)
          .setExpressViewAcceptedSize(dpWidth, dpHeight)
          .setImageAcceptedSize(640, 320)
          .setSupportDeepLink(true)
          .setAdCount(1)
          .build();
    }

    this.codeId = codeId;
    this.gameId = gameId;
    this.gameName = gameName;

    // If loader creation fails, the error is reported and the request is dropped, leaving
    // expressAd as it was.
    if (adNative == null) {
      try {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
      } catch (Exception e) {
        e.printStackTrace();
        AdErrorReporter.report("createAdNative-模板插屏", 0, e.getMessage());
      }
      if (adNative == null) {
        return;
      }
    }

    adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        LogDispatcher.debug(TAG, "loadInteraction  onError - code: " + code + " message: " + message);
        reportEvent((byte) 21);
        AdErrorReporter.report("onError-模板插屏", code, message);

      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads.isEmpty()) {
          return;
        }
        LogDispatcher.debug(TAG, "loadInteraction load success express : " + ads.size());

        // Only the first result is kept. Rendering starts right after binding, so the listener is
        // in place before any render callback.
        expressAd = ads.get(0);
        bindExpressAd(expressAd);
        expressAd.render();

        //绑定以后显示就好
        ads.clear();
      }
    });
  }

  private void bindExpressAd(TTNativeExpressAd ad) {
    if (ad == null) {
      return;
    }
    // One listener is created on first bind and shared by every later ad.
    if (listener == null) {
      createInteractionListener();
    }
    //绑定以后设置交互监听就可以了
    ad.setExpressInteractionListener(listener);
  }

  private TTNativeExpressAd.AdInteractionListener listener;

  private void createInteractionListener() {
    // Besides show and click, this listener also reports dismissal. Its reportAd calls receive
    // gameName, while reportEvent passes gameId.
    listener = new TTNativeExpressAd.AdInteractionListener() {
      @Override
      public void onAdDismiss() {
        LogDispatcher.debug(TAG, "onAdDismiss");
        ConfigUtils.reportAd(gameName, 8, 3);
      }

      @Override
      public void onAdClicked(View view, int type) {
        reportEvent((byte) 2);
        ConfigUtils.reportAd(gameName, 8, 2);
      }

      @Override
      public void onAdShow(View view, int type) {
        reportEvent((byte) 1);
        ConfigUtils.reportAd(gameName, 8, 1);
      }

      @Override
      public void onRenderFail(View view, String message, int code) {
        reportEvent((byte) 40);
        LogDispatcher.debug(TAG, "express onRenderFail:" + code + ":" + message);
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        //等待展示时，渲染成功后立即展示
        if (state == STATE_WAITING) {
          showAd(activity);
        }
      }
    };
  }

  public boolean show() {
    return showAd(activity);
  }

  /**
   * Example: show with no stored ad sets waiting and loads; the render then calls back here,
   * displays the ad, sets showing and clears expressAd.
   */
  private boolean showAd(Activity activity) {
    LogDispatcher.debug(TAG, "bindAd");

    if (expressAd == null) {
      state = STATE_WAITING;
      reloadAd();
    } else {
      try {
        state = STATE_SHOWING;
        //调用展示模板插屏广告
        expressAd.showInteractionExpressAd(activity);
        expressAd = null;

        // Prefetches the next ad. Its render arrives with the state at showing, so it waits in
        // expressAd for the next show call.
        reloadAd();
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * The activity, listener and loader are dropped. The listener is recreated on the next bind.
   */
  public void release() {
    activity = null;
    listener = null;
    adNative = null;
  }

  private void reportEvent(byte action) {
    new AdReporter().report(gameId, codeId, "", action, "模板插屏", gameId, "模板插屏", "今日头条");
  }
}
