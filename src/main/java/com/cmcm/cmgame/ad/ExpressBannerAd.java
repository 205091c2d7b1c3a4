/*
 * Loads one template banner ad through the ad SDK, renders it off-screen and attaches the rendered
 * view to a container the caller supplies. loadAd asks for one ad. Its load callback binds a
 * shared interaction listener and a dislike callback, then calls render, and onRenderSuccess
 * stores the result in adView. showAd uses adView and the state field to decide between attaching
 * the view now and marking a waiting request, which the next render success completes. Every
 * successful show starts another load right away. setContainer must be called before show, or show
 * returns false.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;

import java.util.List;

public class ExpressBannerAd {

  private static final String TAG = "gamesdk_ExpressBanner";

  private Activity activity;
  /**
   * Set to waiting when a show finds no rendered view and to showing once a view is attached.
   * onRenderSuccess shows the view on its own only while the state is waiting.
   */
  private int state = STATE_IDLE;

  private static final int STATE_SHOWING = 1;
  private static final int STATE_WAITING = 2;
  private static final int STATE_IDLE = 3;

  private ViewGroup container;

  private TTAdNative adNative;
  private AdSlot adSlot;
  private String codeId;
  private String gameName;
  private String gameId;

  /**
   * Holds the last rendered view and is not cleared after showing, so repeated show calls attach
   * the same view until a later render replaces it.
   */
  private View adView;

  public ExpressBannerAd(Activity activity) {
    this.activity = activity;
  }

  public void setContainer(ViewGroup container) {
    this.container = container;
  }

  /**
   * Repeats the last request with the stored code id and game fields, which lets show attempts
   * fetch an ad without arguments.
   */
  private void reloadAd() {
    loadAd(codeId, gameName, gameId);
  }

  public void loadAd(String codeId, String gameName, String gameId) {
    if (TextUtils.isEmpty(codeId)) {
      LogDispatcher.debug(TAG, "loadBannerAd codeId is empty");
      return;
    }

    LogDispatcher.debug(TAG, "loadBannerAd ADId:" + codeId);

    //模板banner广告的size， 单位dp
    int dpWidth = 320;
    int dpHeight = 0;

    // The size comes from the configured interstitial style when there is one, and is 320 by 0
    // otherwise. It only takes effect when the slot below is rebuilt.
    if (AdIdProvider.getInterstitialAdStyle() != null) {
      dpWidth = AdIdProvider.getInterstitialAdStyle().getWidth();
      dpHeight = AdIdProvider.getInterstitialAdStyle().getHeight();
    }

    boolean needRecreate = false;
    // The slot is reused while the code id stays the same. On the first call adSlot is null, so
    // the short-circuit never reaches this.codeId while it is still null.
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

    // Stored only after the comparison above, so that comparison always sees the previous id.
    this.codeId = codeId;
    this.gameName = gameName;
    this.gameId = gameId;

    // The loader is created once, on first need. If creation throws or returns null, the error is
    // reported and this load is dropped without retry.
    if (adNative == null) {
      try {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
      } catch (Exception e) {
        e.printStackTrace();
        AdErrorReporter.report("createAdNative-模板banner", 0, e.getMessage());
      }
      if (adNative == null) {
        return;
      }
    }

    adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        LogDispatcher.debug(TAG, "loadExpressBannerAd  onError - code: " + code + " message: " + message);
        reportEvent((byte) 21);
        AdErrorReporter.report("onError-模板banner", code, message);
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty result changes nothing, so a pending waiting state stays in place until a later
        // load renders.
        if (ads.isEmpty()) {
          return;
        }

        LogDispatcher.debug(TAG, "load success express : " + ads.size());
        bindExpressAd(ads);

        //绑定以后显示就好
        TTNativeExpressAd expressAd = ads.get(0);
        expressAd.render();

        ads.remove(0);
      }
    });
  }

  private void bindExpressAd(List<TTNativeExpressAd> list) {
    if (list == null) {
      return;
    }
    if (list.isEmpty()) {
      return;
    }
    // The listener is created once and reused for every later ad, so all ads write to the same
    // adView field.
    if (interactionListener == null) {
      createInteractionListener();
    }

    final TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
      @Override
      public void onSelected(int position, String value) {
        LogDispatcher.debug(TAG, "express dislike:" + value);
        // Only the container is emptied; adView and state keep their values, so the next show puts
        // the same view back.
        container.removeAllViews();
      }

      @Override
      public void onCancel() {
      }
    };

    //绑定以后设置交互监听就可以了
    if (list.size() > 0) {
      list.get(0).setExpressInteractionListener(interactionListener);
      list.get(0).setDislikeCallback(activity, dislikeCallback);
    }
  }

  private TTNativeExpressAd.ExpressAdInteractionListener interactionListener;

  private void createInteractionListener() {
    interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        reportEvent((byte) 2);
        ConfigUtils.reportAd(gameId, 7, 2);
      }

      @Override
      public void onAdShow(View view, int type) {
        reportEvent((byte) 1);
        ConfigUtils.reportAd(gameId, 7, 1);
      }

      @Override
      public void onRenderFail(View view, String message, int code) {
        reportEvent((byte) 40);
        LogDispatcher.debug(TAG, "express onRenderFail:" + code + ":" + message);
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        // Example: show with no view sets waiting and loads, and this render calls showAd, which
        // attaches the view and sets showing. The render from the follow-up prefetch then only
        // replaces adView.
        adView = view;
        if (state == STATE_WAITING) {
          showAd();
        }
      }
    };
  }

  public void hide() {
    if (container != null) {
      container.setVisibility(View.GONE);
      state = STATE_IDLE;
    }
  }

  public boolean show() {
    if (container == null) {
      return false;
    }
    return showAd();
  }

  /**
   * Returns true only when a view was actually attached. A missing view gives false and starts a
   * load.
   */
  private boolean showAd() {
    if (container == null) {
      state = STATE_IDLE;
      return false;
    }

    if (adView == null) {
      state = STATE_WAITING;
      reloadAd();
    } else {
      try {
        state = STATE_SHOWING;
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        // Prefetches the next banner while this one is displayed; its render arrives with the
        // state at showing, so it is only stored.
        reloadAd();

        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  public void release() {
    activity = null;
    interactionListener = null;
    adNative = null;
  }

  /**
   * A new reporter is created per event with gameName in both game positions, and the numeric
   * action is passed through unchanged.
   */
  private void reportEvent(byte action) {
    new AdReporter().report(gameName, codeId, "", action, "模板banner", gameName, "模板banner", "今日头条");
  }
}
