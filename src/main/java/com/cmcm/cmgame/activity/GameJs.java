/*
 * Bridges an H5 game page and its hosting H5GameActivity: the page's script calls the inner
 * GameJsInterface to read game, user, screen, SDK and X5 details, to show toasts, and to push game
 * data and load-state events. Most reads go straight to the activity or to static helpers. The
 * load-state calls share one LoadTimer and the lastState field, so a 'loading_begin' must come
 * before 'loading_end' for a load time to be reported. After a 'loading_end', later states for the
 * same game id are ignored.
 */
package com.cmcm.cmgame.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameDataSync;
import com.cmcm.cmgame.account.GameTokenManager;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.GodsVisionConfig;
import com.cmcm.cmgame.utils.X5Utils;

public class GameJs {
  /**
   * Supplies the game id, name, URL, scene and X5 flag, and the Context used for toasts and
   * resources; the interface methods read it at call time, so they see the activity's current
   * values.
   */
  private H5GameActivity activity;

  /**
   * Holds the 'loading_begin' timestamp until a 'loading_end' reports it and clears it.
   */
  private LoadTimer loadTimer;

  /**
   * Null until the first 'loading_end'; after that it holds that game's id, and setState compares
   * it with the current id to drop repeat reports.
   */
  private String lastState;

  public GameJs(H5GameActivity activity) {
    this.activity = activity;
    loadTimer = new LoadTimer();
  }

  /**
   * 游戏页面调用的 js 接口。
   */
  public class GameJsInterface {

    /**
     * 游戏启动时间。
     *
     * @return 游戏内缓存的游戏启动时间
     */
    @JavascriptInterface
    public long getStartupTimestamp() {
      LogDispatcher.debug("gamesdk_JsInterface",
          "getStartupTimestamp");
      // Without a game id there is no key to look up, so 0 is returned.
      if (TextUtils.isEmpty(activity.getGameId())) {
        return 0;
      }

      // The value is stored per game under a key built from the id; for example, id 'abc' reads
      // 'startup_time_game_abc' and gives 0 when that key is absent.
      return DebugUtils.getLong(
          "startup_time_game_" + activity.getGameId(), 0);
    }

    /**
     * 是否有 "测试模式" 标识符号。
     * 
     * @return
     *     返回当前是否开启测试模式
     */
    @JavascriptInterface
    public boolean isTestMode() {
      return GodsVisionConfig.isGodsVisionEnabled();
    }

    /**
     * 是否为匿名用户。
     *
     * @return {@code true} 未登录，否则已经登录
     */
    @JavascriptInterface
    public boolean isAnonymous() {
      LogDispatcher.debug("gamesdk_JsInterface",
          "isAnonymous: " + !AccountManager.getInstance().isLoggedIn());
      return !AccountManager.getInstance().isLoggedIn();
    }

    /**
     * 游戏内获取当前登录用户 UID 的接口。
     *
     * @return {@link AccountManager#getUid()} 的返回值，获取失败时返回空字符串
     */
    @JavascriptInterface
    public String getUserUid() {
      try {
        // Any exception from the account lookup becomes an empty string instead of reaching the
        // page.
        return Long.toString(AccountManager.getInstance().getUid());
      } catch (Exception e) {
        return "";
      }
    }

    /**
     * 在游戏内展示一个 Toast 提示。
     *
     * @param content  提示的内容
     * @param duration {@code true}代表提示条长时间显示 {@code Toast.LENGTH_LONG} , 否则显示时间短
     * {@code true} represents the prompt bar for a long time display
     * {@code Toast.LENGTH_LONG}, otherwise the display time is short.
     */
    @JavascriptInterface
    public void showToast(String content, boolean duration) {
      Toast.makeText(
          duration ? activity
              : activity, content, duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取屏幕宽度。
     *
     * @return 屏幕宽度, 单位像素。
     */
    @JavascriptInterface
    public int getDisplayWidth() {
      return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度。
     *
     * @return 屏幕高度, 单位像素。
     */
    @JavascriptInterface
    public int getDisplayHeight() {
      return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前游戏的运行令牌。
     *
     * @return {@link GameTokenManager#getGameToken()} 函数返回值
     */
    @JavascriptInterface
    public String getGameToken() {
      LogDispatcher.debug("gamesdk_JsInterface", "getGameToken");
      return GameTokenManager.getGameToken();
    }

    @JavascriptInterface
    public float getScreenWidthPixel() {
      // Same pixel count as getDisplayWidth, only returned as a float.
      return (float) activity.getResources().getDisplayMetrics().widthPixels;
    }

    @JavascriptInterface
    public float getScreenHeightPixel() {
      return (float) activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 游戏加载状态。
     */
    @JavascriptInterface
    public void setState(String state) {
      LogDispatcher.debug("gamesdk_JsInterface", "state:" + state);

      // 同一游戏的加载状态只上报一次
      if (TextUtils.equals(lastState, activity.getGameId())) {
        return;
      }

      // States other than the two cases below have no effect beyond the log line.
      switch (state) {
        case "loading_begin":
          // A second 'loading_begin' before 'loading_end' overwrites the start, so timing
          // restarts.
          loadTimer.setStartTime(System.currentTimeMillis());
          if (GodsVisionConfig.isGodsVisionEnabled()) {
            WebErrorReporter.reportPageLoad(
                activity.getGameName(), activity.getGameUrl(), activity.isX5());
          }
          break;
        case "loading_end":
          // Sends a report only if a start time was recorded; otherwise it does nothing.
          loadTimer.reportLoading(
              activity.getGameName(), activity.getScene(), "game_load",
              activity.isX5());
          // Set after the report so that later states for this game return early.
          lastState = activity.getGameId();
          break;
      }
    }

    /**
     * 游戏内请求游戏数据回调接口。
     *
     * @param gameData 游戏数据
     */
    @JavascriptInterface
    public void setGameData(String gameData) {
      try {
        LogDispatcher.debug("gamesdk_JsInterface",
            "setGameData : " + gameData);
        // The host callback, if one is registered, gets the raw string before it is synced under
        // the game id; an exception in either step is only logged.
        GameCallback callback = GlobalConfig.getReporter();
        if(callback != null) {
          callback.onGameData(gameData);
        }

        GameDataSync.reportGameData(activity.getGameId(), gameData);
      } catch (Exception e) {
        LogDispatcher.debug("gamesdk_JsInterface",
            "setGameData : " + e.getMessage());
      }
    }

    @JavascriptInterface
    public void setBestScore(int score) {
       //无操作
    }
    @JavascriptInterface
    public void setBestLevel(int level) {
       //无操作
    }

    /**
     * sdk 版本号。
     */
    @JavascriptInterface
    public String getSDKVer() {
      return GameSdk.getVersion();
    }

    /**
     * 当前应用 ID。
     * 
     * @return 当前应用 ID
     */
    @JavascriptInterface
    public String getAppID() {
      return GlobalConfig.getAppKey();
    }

    /**
     * X5 内核加载状态。
     *
     * @return 2，代表 X5 内核初始化成功；否则为 1
     */
    @JavascriptInterface
    public int getX5Status() {
      // The codes match LoadTimer's state argument: 2 when X5 initialised, 1 otherwise.
      return X5Utils.getMX5InitSuccess() ? 2 : 1;
    }
  }
}
