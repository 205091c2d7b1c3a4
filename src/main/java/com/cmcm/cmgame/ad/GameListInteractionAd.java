/*
 * Loads a template interstitial ad for the game list and shows it as soon as it has rendered, with
 * no waiting or showing state. loadAd requests one ad; the load callback keeps the first result,
 * binds a shared listener and renders it. The render-success callback then calls showAd, which
 * displays the stored ad over the activity. Nothing reloads automatically, so each display needs
 * another loadAd call. gameName and gameId are never assigned after their initial values, so every
 * report carries those values.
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

public class GameListInteractionAd {

  private static final String TAG = "gamesdk_GL_EI_AD";

  private Activity activity;

  private TTAdNative adNative;

  /**
   * The slot is kept between calls and rebuilt only on the first call or when the code id changes.
   */
  private AdSlot adSlot;
  private String codeId;
  private TTNativeExpressAd expressAd;

  private String gameName = "";
  private String gameId = "";

  public GameListInteractionAd(Activity activity) {
    this.activity = activity;
  }

  /**
   * Only the code id is taken. Calling this is enough to show an ad, because a successful render
   * displays it at once.
   */
  public void loadAd(String codeId) {
    if (TextUtils.isEmpty(codeId)) {
      LogDispatcher.debug(TAG, "loadInteraction codeId is empty");
      return;
    }
    LogDispatcher.debug(TAG, "loadInteraction ADId:" + codeId);

    //模板插屏广告的size， 单位dp
    float dpHeight = 0;
    float dpWidth = 320;

    // Uses the reward-ad style size when configured, else 320 by 0; the size only applies when the
    // slot is rebuilt.
    if (AdIdProvider.getRewardAdStyle() != null) {
      dpHeight = AdIdProvider.getRewardAdStyle().getHeight();
      dpWidth = AdIdProvider.getRewardAdStyle().getWidth();
    }

    boolean needRecreate = false;
    // The adSlot null check short-circuits on the first call, so this.codeId, still null then, is
    // not compared.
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

    // Stored before the loader check, so a failed loader creation still leaves the new id for
    // reports.
    this.codeId = codeId;

    // The loader is created once from the activity. On failure the error is reported and this
    // request is dropped.
    if (adNative == null) {
      try {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
      } catch (Exception e) {
        e.printStackTrace();
        AdErrorReporter.report("createAdNative-游戏列表模板插屏", 0, e.getMessage());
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
        AdErrorReporter.report("onError-游戏列表模板插屏", code, message);
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads.isEmpty()) {
          return;
        }
        LogDispatcher.debug(TAG, "loadInteraction load success express : " + ads.size());

        // Only the first ad is kept; rendering starts after binding, so the show listener is
        // attached before rendering finishes.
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
    // One listener is created lazily and reused for every ad loaded by this instance.
    if (listener == null) {
      createInteractionListener();
    }
    //绑定以后设置交互监听就可以了
    ad.setExpressInteractionListener(listener);
  }

  private TTNativeExpressAd.ExpressAdInteractionListener listener;

  private void createInteractionListener() {
    listener = new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        reportEvent((byte) 2);
        ConfigUtils.reportAd(gameId, 10, 2);
      }

      @Override
      public void onAdShow(View view, int type) {
        reportEvent((byte) 1);
        ConfigUtils.reportAd(gameId, 10, 1);
      }

      @Override
      public void onRenderFail(View view, String message, int code) {
        reportEvent((byte) 40);
        LogDispatcher.debug(TAG, "express onRenderFail:" + code + ":" + message);
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        //渲染成功后立即展示
        showAd();
      }
    };
  }

  /**
   * Returns true only if the show call did not throw. expressAd is not cleared afterwards, so a
   * later render success shows whichever ad is stored then.
   */
  private boolean showAd() {
    LogDispatcher.debug(TAG, "bindAd");

    if (expressAd != null) {
      try {
        //调用展示模板插屏广告
        expressAd.showInteractionExpressAd(activity);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * Each event uses a new reporter with the stored code id and fixed labels; the numeric action is
   * passed through as given.
   */
  private void reportEvent(byte action) {
    new AdReporter().report(gameName, codeId, "", action, "游戏列表模板插屏", gameName, "模板插屏", "今日头条");
  }
}
