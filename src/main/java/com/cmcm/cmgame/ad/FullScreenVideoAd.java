/*
 * Preloads one full-screen video ad and plays it when show is called, keeping at most one cached
 * or in-flight ad. The loading and hasAd flags gate loadAd: a request starts only when neither is
 * set, the SDK callbacks clear loading, and show clears hasAd after playing. The interaction
 * listener attached to each loaded ad reports playback events, forwards close to the caller's
 * AdCallback and then loads the next ad. rewardStyle, set by the last show call, only chooses the
 * title used in reports.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cmcm.cmgame.ads.AdCallback;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.GlobalConfig;

public class FullScreenVideoAd {
  private static final String TAG = "gamesdk_FullScreen";

  private TTAdNative adNative;
  private Activity activity;
  private String codeId;
  private AdSlot adSlot;

  private TTFullScreenVideoAd fullScreenVideoAd;
  private String gameName;
  private String gameId;
  private AdCallback callback;

  /**
   * True from the moment a request is sent until the SDK calls back with an error or a loaded ad.
   */
  private boolean loading;
  /**
   * True from a successful load until show plays the ad; an error also clears it.
   */
  private boolean hasAd;
  private boolean rewardStyle;
  /**
   * Shared across ads and reset in onAdShow, so the extra first-click event is sent once per
   * playback.
   */
  private boolean barClicked = false;

  public FullScreenVideoAd(Activity activity) {
    this.activity = activity;
    fullScreenVideoAd = null;
    loading = false;
    hasAd = false;
    rewardStyle = false;
    // The empty code id lets equals run before any load. A show before the first load reaches
    // loadAd, passes canLoad and then stops at the empty-id check.
    codeId = "";
    gameId = "";
  }

  /**
   * 没有正在加载或已缓存的广告时，预先拉取全屏视频广告
   */
  public void loadAd(String newID, String gameId, String gameName) {
    if (!canLoad()) {
      LogDispatcher.debug(TAG, "loadAd not need to load Ad and mLoading: "
          + loading + " mHasAd: " + hasAd);
      return;
    }

    if (newID.isEmpty()) {
      return;
    }

    // The loader is built from the global context rather than the activity and is created only
    // once.
    if (adNative == null) {
      try {
        adNative = TTAdSdk.getAdManager().createAdNative(GlobalConfig.getContext());
      } catch (Exception e) {
        e.printStackTrace();
        AdErrorReporter.report("createAdNative-全屏视频补量", 0, e.getMessage());
      }
      if (adNative == null) {
        return;
      }
    }
    boolean needRecreate = false;
    // The slot is reused while the code id is unchanged. Its orientation and image size are fixed,
    // so only a new code id forces a rebuild.
    if (adSlot == null || !this.codeId.equals(newID)) {
      needRecreate = true;
    }
    if (needRecreate) {
      adSlot = new AdSlot.Builder()
          .setCodeId(newID)
          .setSupportDeepLink(true)
          .setImageAcceptedSize(1080, 1920)
          .setOrientation(TTAdConstant.VERTICAL)
          .build();
    }

    LogDispatcher.debug(TAG, "loadAd mFullScreenAdID: " + newID);
    this.codeId = newID;
    this.gameId = gameId;
    this.gameName = gameName;
    // Set before the request, so overlapping calls stop at canLoad until this request's callback
    // runs.
    loading = true;

    adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
      @Override
      public void onError(final int code, final String message) {
        LogDispatcher.error(TAG, "loadAd onError mFullScreenAdID: " + codeId + " code: " + code + " message: " + message);
        reportEvent((byte) 21);
        AdErrorReporter.report("onError-" + (rewardStyle ? "全屏视频补量" : "游戏内全屏视频"), code, message);
        // Clearing both flags lets the next show or close start a fresh request.
        loading = false;
        hasAd = false;
      }

      @Override
      public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
        LogDispatcher.debug(TAG, "FullVideoAd loaded");
        loading = false;
        // A null ad counts as no ad, so the next loadAd is allowed to run.
        if (ad == null) {
          hasAd = false;
          return;
        }
        hasAd = true;
        fullScreenVideoAd = ad;

        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
          boolean isCompleted = false;

          @Override
          public void onAdShow() {
            // Example: two bar clicks in one playback report 5, 2, 2; the next playback resets the
            // flag, so its first click sends 5 again.
            isCompleted = false;
            barClicked = false;
            LogDispatcher.debug(TAG, "FullVideoAd show");
            reportEvent((byte) 1);
            ConfigUtils.reportAd(FullScreenVideoAd.this.gameName, 4, 1);
          }

          @Override
          public void onAdVideoBarClick() {
            LogDispatcher.debug(TAG, "FullVideoAd bar click");
            if (!barClicked) {
              reportEvent((byte) 5);
            }
            barClicked = true;
            reportEvent((byte) 2);
            ConfigUtils.reportAd(FullScreenVideoAd.this.gameName, 4, 2);
          }

          @Override
          public void onAdClose() {
            LogDispatcher.debug(TAG, "FullVideoAd close");
            reportEvent((byte) 20);
            ConfigUtils.reportAd(FullScreenVideoAd.this.gameName, 4, 3);
            if (callback != null) {
              callback.onAdClose();
            }
            // show has already cleared hasAd and loading is false, so this call passes canLoad and
            // fetches the next ad with the stored ids.
            loadAd(codeId, FullScreenVideoAd.this.gameId, FullScreenVideoAd.this.gameName);
          }

          @Override
          public void onVideoComplete() {
            isCompleted = true;
            LogDispatcher.debug(TAG, "FullVideoAd complete");
            reportEvent((byte) 22);
          }

          @Override
          public void onSkippedVideo() {
            LogDispatcher.debug(TAG, "FullVideoAd skipped");
            reportEvent((byte) 25);
            ConfigUtils.reportAd(FullScreenVideoAd.this.gameName, 4, 4);
          }
        });
      }

      @Override
      public void onFullScreenVideoCached() {
        LogDispatcher.debug(TAG, "FullVideoAd video cached");
      }
    });
  }

  private void reportEvent(byte action) {
    String title = rewardStyle ? "全屏视频补量" : "游戏内全屏视频";
    new AdReporter().report("key_ad_tt", codeId, gameId, action, title, gameId, "全屏视频", "今日头条");
  }

  public boolean show(boolean reward, AdCallback callback) {
    this.callback = callback;
    rewardStyle = reward;

    // Playing needs both a cached ad and a live activity. Otherwise the miss is reported, a load
    // is attempted and false is returned.
    if (fullScreenVideoAd == null || activity == null) {
      reportEvent((byte) 4);
      loadAd(codeId, gameId, gameName);
      return false;
    }

    fullScreenVideoAd.showFullScreenVideoAd(activity);
    // The cached ad is dropped before playback ends, so one ad plays at most once; the next load
    // comes from onAdClose.
    fullScreenVideoAd = null;

    hasAd = false;

    return true;
  }

  private boolean canLoad() {
    return !loading && !hasAd;
  }

  /**
   * The cached ad, slot and loader are dropped. The loading and hasAd flags keep their values and
   * still gate later loadAd calls.
   */
  public void release() {
    activity = null;
    adSlot = null;
    adNative = null;
    fullScreenVideoAd = null;
  }
}
