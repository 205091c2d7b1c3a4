package com.cmcm.cmgame;

import android.app.Application;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameDataSync;
import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.gamedata.GameDataLoader;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.log.LogcatLogger;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.SharedPrefsStore;
import com.cmcm.cmgame.view.CmGameTopView;

import java.util.List;

/**
 * The game module's entry point: the host app initialises it here and registers its callbacks; the
 * module's screens read the game data through it. The host app calls it by the name
 * {@link CmGameSdk}.
 */
public class GameSdk {
    private static CmGameAppInfo appInfo = new CmGameAppInfo();
    /**
     * The host's floating view over the game page; no host in this app sets one.
     */
    private static CmGameTopView moveView;

    protected GameSdk() {
    }

    /**
     * Sets the module going: context, app id, the game server (channel), the image loader and the
     * host's switches, then starts the account login and the fetch of the game data. Until that data
     * arrives the lists read the bundled assets.
     */
    public static void initCmGameSdk(Application application, CmGameAppInfo cmGameAppInfo, ImageLoader imageLoader, boolean debug) {
        GlobalConfig.setContext(application);
        GlobalConfig.setApplication(application);
        DebugUtils.setStore(new SharedPrefsStore(application));
        appInfo = cmGameAppInfo;
        GlobalConfig.setAppKey(cmGameAppInfo.getAppId());
        GlobalConfig.setChannel(GlobalConfig.getServerUrl(cmGameAppInfo.getAppHost()));
        GlobalConfig.setImageLoader(imageLoader);
        GlobalConfig.setFlagFinal(cmGameAppInfo.isShowReward());
        GlobalConfig.setFlagThis(cmGameAppInfo.isMoreMenuEnabled());
        GlobalConfig.setFlagVoid(cmGameAppInfo.isQuitRecommendEnabled());
        GlobalConfig.setDebug(debug);
        if (debug) {
            LogcatLogger.install();
        }
        LogDispatcher.info("gamesdk_init", "initCmGameSdk appId: " + cmGameAppInfo.getAppId() + " channel: " + GlobalConfig.getChannel());
        initCmGameAccount();
        requestNetworkData(false);
        GameDataSync.fetchAdConfig("", true);
        GameDataSync.fetchQuitRecommend("", true);
    }

    public static CmGameAppInfo getCmGameAppInfo() {
        return appInfo;
    }

    public static String getVersion() {
        return "3.0";
    }

    /**
     * Logs in (guest or with the restore payload) unless a token is held, and refreshes the token
     * once a day.
     */
    public static void initCmGameAccount() {
        AccountManager.getInstance().autoLogin();
        AccountManager.getInstance().refreshToken();
    }

    /**
     * Fetches the game list and the tabs from the game server; the lists reload when they change,
     * or always when forced.
     */
    public static void requestNetworkData(boolean force) {
        GameDataSync.refreshGameList(force);
    }

    /**
     * The fetched games, else the bundled ones; null when neither can be read.
     */
    public static List<GameInfo> getGameInfoList() {
        if (AdDataCache.getSdkInfo() == null) {
            AdDataCache.setSdkInfo(GameDataLoader.getGameSdkInfo());
        }
        CmGameSdkInfo sdkInfo = AdDataCache.getSdkInfo();
        return sdkInfo == null ? null : sdkInfo.getGameList();
    }

    public static List<CmGameClassifyTabInfo> getGameClassifyTabsData() {
        if (AdDataCache.getClassifyTabs() == null) {
            AdDataCache.setClassifyTabs(GameDataLoader.loadClassifyTabsInfo());
        }
        CmGameClassifyTabsInfo tabsInfo = AdDataCache.getClassifyTabs();
        return tabsInfo == null ? null : tabsInfo.getTabs();
    }

    public static GameInfo getGameInfoByGameId(String gameId) {
        return AdDataCache.findGameById(gameId);
    }

    public static void startH5Game(String gameId) {
        GameInfo gameInfo = getGameInfoByGameId(gameId);
        if (gameInfo == null) {
            LogDispatcher.error("gamesdk_start", "startH5Game no game with id " + gameId);
            return;
        }
        GameLauncher.launchGame(gameInfo, null);
    }

    public static CmGameTopView getMoveView() {
        return moveView;
    }

    public static void setGameListReadyCallback(AdProvider callback) {
        GlobalConfig.setAdProvider(callback);
    }

    public static void setGameClickCallback(ImageCallback callback) {
        GlobalConfig.setImageCallback(callback);
    }

    public static void setGameStateCallback(HttpHandler callback) {
        GlobalConfig.setHttpHandler(callback);
    }

    public static void setGamePlayTimeCallback(Logger callback) {
        GlobalConfig.setLogger(callback);
    }

    public static void setGameAdCallback(NetworkProvider callback) {
        GlobalConfig.setNetworkProvider(callback);
    }

    public static void setGameExitInfoCallback(GameCallback callback) {
        GlobalConfig.setReporter(callback);
    }
}
