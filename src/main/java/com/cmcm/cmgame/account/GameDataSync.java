/*
 * Pulls game-list and category-tab configuration from the channel server, pulls per-game ad and
 * quit-recommendation JSON from a config host, and posts play time and game data to a report
 * endpoint, each as a TimeoutRunner task. Each fetch that gets new data stores it in AdDataCache
 * and writes the JSON to a file under the app files directory. refreshGameList starts the two list
 * fetches, waits on a two-count latch for both, then reads and clears the shared change flags
 * under the class lock. It broadcasts a local refresh intent if anything changed or the refresh
 * was forced. The report methods build a body with a common block of token, uid, device id and app
 * id, send it asynchronously and only log the outcome.
 */
package com.cmcm.cmgame.account;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.gamedata.response.ClassifyTabsResponse;
import com.cmcm.cmgame.gamedata.response.GameInfoResponse;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.utils.FileIoUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.PathUtils;
import com.cmcm.cmgame.utils.TimeoutRunner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class GameDataSync {
    /**
     * Set by the game-info fetch when server data differs from the cached copy; read and reset by
     * refreshGameList under the class lock.
     */
    private static boolean gameInfoChanged;
    /**
     * Set by the tab fetch when server data differs from the cached copy; read and reset together
     * with gameInfoChanged.
     */
    private static boolean classifyChanged;

    /**
     * These endpoints are built once, at class initialization, from the channel GlobalConfig
     * reports at that moment.
     */
    private static final String gameInfoUrl = GlobalConfig.getChannel() + "/xyx_sdk/config/get_game_info";
    private static final String classifyTabsUrl =
            GlobalConfig.getChannel() + "/xyx_sdk/config/get_style3_tabs";
    private static final String supportCheckUrl = GlobalConfig.getChannel() + "/xyx_sdk/config/support";
    /**
     * The debug-or-release default host is chosen once at class load, and the report path is
     * appended to whatever getServerUrl returns for it.
     */
    private static final String gameTimeReportUrl =
            GlobalConfig.getServerUrl(GlobalConfig.isDebug() ? "http://report-test.example"
                    : "https://report.example") + "/xyxjili/gametime_report";

    private static final String gameDataReportUrl =
            GlobalConfig.getServerUrl(GlobalConfig.isDebug() ? "http://report-test.example"
                    : "https://report.example") + "/xyxjili/gamedata/report";

    /**
     * 同步游戏信息
     */
    public static void refreshGameList(final boolean isForce) {
        // The count of 2 matches the two fetches started below; each counts down in its finally
        // block, so await returns even when a request throws.
        final CountDownLatch latch = new CountDownLatch(2);
        // This outer task only waits and decides on the broadcast; the two fetches run as their
        // own tasks.
        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "GetNetworkData";
                    }

                    @Override
                    public void run() {
                        try {
                            fetchGameInfo(latch);
                            fetchClassifyTabs(latch);
                            // Blocks until both fetches finish; if interrupted, the reset below is
                            // skipped, so the flags stay set for the next refresh and no broadcast
                            // is sent.
                            latch.await();

                            boolean changed;
                            // Reading and clearing both flags under one lock, the same lock the
                            // fetches use to set them, keeps a change from being lost or reported
                            // twice across overlapping refreshes.
                            synchronized (GameDataSync.class) {
                                changed = gameInfoChanged || classifyChanged;
                                gameInfoChanged = false;
                                classifyChanged = false;
                            }

                            // Example: isForce false, gameInfoChanged true and classifyChanged
                            // false give changed true, so the broadcast goes out and both flags
                            // are already false again.
                            if (isForce || changed) {
                                LogDispatcher.info("gamesdk_GameData", "requestGameListConfig");
                                LocalBroadcastManager.getInstance(GlobalConfig.getContext())
                                        .sendBroadcast(new Intent("action_refresh_game_list"));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求游戏列表
     */
    private static void fetchGameInfo(final CountDownLatch latch) {
        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "getGameData";
                    }

                    @Override
                    public void run() {
                        try {
                            Map<String, Object> params = new HashMap<>(3);
                            params.put("app_id", GlobalConfig.getAppKey());
                            params.put("ver", 0);
                            // uid carries GlobalConfig.getGameVersion() as a decimal string, and x
                            // carries the device Android ID.
                            params.put("uid", Long.toString(GlobalConfig.getGameVersion()));
                            params.put("platform", "android");
                            params.put("x", DeviceInfo.getAndroidId(GlobalConfig.getContext()));

                            // A null response is only logged as a request error; the cache and the
                            // flag stay unchanged.
                            GameInfoResponse response =
                                    HttpUtils.getJson(gameInfoUrl, params, GameInfoResponse.class);
                            if (response != null) {
                                if (response.isSuccess()) {
                                    CmGameSdkInfo oldData = AdDataCache.getSdkInfo();
                                    CmGameSdkInfo newData = response.getData();
                                    // Change detection compares Gson serializations, so any field
                                    // difference counts as a change, and an empty cache serializes
                                    // as "null", which differs from any non-null server data.
                                    if (!TextUtils
                                            .equals(new Gson().toJson(oldData), new Gson().toJson(newData))) {
                                        LogDispatcher.info("gamesdk_GameData",
                                                "getGameData success and net data is not equal to local data");
                                        // Marks the data as coming from the server before it
                                        // replaces the cached copy.
                                        newData.setFromRemote(true);
                                        AdDataCache.setSdkInfo(newData);

                                        // The file write is skipped when no files directory is
                                        // available; the in-memory cache has already been updated
                                        // either way.
                                        File filesDir = FileIoUtils.getFilesDir(GlobalConfig.getContext());
                                        if (filesDir != null) {
                                            FileIoUtils.writeText(
                                                    PathUtils.getDirPath(filesDir.getPath()) + "cmgamenetinfo.json",
                                                    new Gson().toJson(newData));
                                        }

                                        // Set only after cache and file are updated, under the
                                        // lock refreshGameList uses to read it.
                                        synchronized (GameDataSync.class) {
                                            gameInfoChanged = true;
                                        }
                                    } else {
                                        LogDispatcher.info("gamesdk_GameData",
                                                "getGameData success and net data is equal to local data");
                                    }
                                } else {
                                    LogDispatcher.error("gamesdk_GameData", "Request " + gameInfoUrl +
                                            " error and ret:" + response.getStatus().getRet());
                                }
                            } else {
                                LogDispatcher.error("gamesdk_GameData", "Request " + gameInfoUrl + " error");
                            }
                        } catch (Exception e) {
                            // Any exception, such as a parse or I/O failure, is logged and leaves
                            // the flag unchanged.
                            LogDispatcher.error("gamesdk_GameData", "GetGameData error", e);
                        } finally {
                            // Counting down in finally releases refreshGameList's await on every
                            // path, success or failure.
                            latch.countDown();
                        }
                    }
                });
    }

    /**
     * 获取游戏分类
     */
    private static void fetchClassifyTabs(final CountDownLatch latch) {
        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "getGameClassifyData";
                    }

                    @Override
                    public void run() {
                        try {
                            Map<String, Object> params = new HashMap<>(3);
                            params.put("app_id", GlobalConfig.getAppKey());
                            params.put("ver", 0);
                            params.put("uid", Long.toString(GlobalConfig.getGameVersion()));
                            params.put("platform", "android");
                            params.put("x", DeviceInfo.getAndroidId(GlobalConfig.getContext()));

                            // Same flow as fetchGameInfo, against the tabs endpoint, caching
                            // through setClassifyTabs and saving to a separate file.
                            ClassifyTabsResponse response =
                                    HttpUtils.getJson(classifyTabsUrl, params, ClassifyTabsResponse.class);
                            if (response != null) {
                                if (response.isSuccess()) {
                                    CmGameClassifyTabsInfo oldData = AdDataCache.getClassifyTabs();
                                    CmGameClassifyTabsInfo newData = response.getData();
                                    if (!TextUtils
                                            .equals(new Gson().toJson(oldData), new Gson().toJson(newData))) {
                                        LogDispatcher.info("gamesdk_GameData",
                                                "getGameClassifyData success and net data is not equal to local data");
                                        newData.setFromRemote(true);
                                        AdDataCache.setClassifyTabs(newData);

                                        File filesDir = FileIoUtils.getFilesDir(GlobalConfig.getContext());
                                        if (filesDir != null) {
                                            FileIoUtils.writeText(
                                                    PathUtils.getDirPath(filesDir.getPath()) + "cmgamenet_classify_info_1.json",
                                                    new Gson().toJson(newData));
                                        }

                                        synchronized (GameDataSync.class) {
                                            // Raised here only when the tab data differed;
                                            // refreshGameList combines it with gameInfoChanged.
                                            classifyChanged = true;
                                        }
                                    } else {
                                        LogDispatcher.info("gamesdk_GameData",
                                                "getGameClassifyData success and net data is equal to local data");
                                    }
                                } else {
                                    LogDispatcher.error("gamesdk_GameData", "Request " + classifyTabsUrl +
                                            " error and ret:" + response.getStatus().getRet());
                                }
                            } else {
                                LogDispatcher.error("gamesdk_GameData", "Request " + classifyTabsUrl + " error");
                            }
                        } catch (Exception e) {
                            LogDispatcher.error("gamesdk_GameData", "GetGameClassifyData error", e);
                        } finally {
                            // Must run on every path, or refreshGameList would wait for the latch
                            // indefinitely.
                            latch.countDown();
                        }
                    }
                });
    }

    /**
     * Independent of the refresh latch and flags: a non-empty reply is cached and saved without
     * any comparison to the cached copy.
     */
    public static void fetchAdConfig(final String gameId, final boolean isDefaultId) {
        final String host = GlobalConfig.getServerUrl("https://sdk-config.example");
        // Example: gameId "g1" with isDefaultId false gives host +
        // "/gamesdk/g1/cmgamesdk_ad_config.json"; with isDefaultId true, gameId is ignored and the
        // default path is used.
        final String url = isDefaultId ? host + "/gamesdk/default/cmgamesdk_ad_config.json" :
                host + "/gamesdk/" + gameId + "/cmgamesdk_ad_config.json";
        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "getGameAdConfigData";
                    }

                    @Override
                    public void run() {
                        try {
                            String response = HttpUtils.postJson(url, null, null);

                            LogDispatcher.info("gamesdk_GameData",
                                    "getGameAdConfigData got response:" + response.length());

                            // An empty reply leaves the cached and saved config as they were.
                            if (!TextUtils.isEmpty(response)) {
                                CmGameAdConfig config =
                                        new Gson().fromJson(response, CmGameAdConfig.class);
                                config.setFromRemote(true);
                                AdDataCache.setAdConfig(config);

                                File filesDir = FileIoUtils.getFilesDir(GlobalConfig.getContext());
                                if (filesDir != null) {
                                    // The raw response text is saved rather than a
                                    // re-serialization of the parsed object.
                                    FileIoUtils.writeText(
                                            PathUtils.getDirPath(filesDir.getPath()) + "cmgamenet_ad_config.json",
                                            response);
                                }
                            }
                        } catch (Exception e) {
                            LogDispatcher.error("gamesdk_GameData", "GetGameAdConfigData error", e);
                        }
                    }
                });
    }

    /**
     * Uses the same default-or-per-game URL scheme as fetchAdConfig, but the reply is a JSON array
     * of items.
     */
    public static void fetchQuitRecommend(String gameId, boolean isDefaultId) {
        final String host = GlobalConfig.getServerUrl("https://sdk-config.example");
        final String sUrl = isDefaultId ? host + "/gamesdk/default/cmgamesdk_quit_recommend_info.json" :
                host + "/gamesdk/" + gameId + "/cmgamesdk_quit_recommend_info.json";
        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "getQuitRecommendInfoData";
                    }

                    @Override
                    public void run() {
                        try {
                            String response = HttpUtils.postJson(sUrl, null, null);

                            LogDispatcher.info("gamesdk_GameData",
                                    "getQuitRecommendInfoData got response:" + response.length());

                            if (!TextUtils.isEmpty(response)) {
                                // The TypeToken gives Gson the generic element type, so it builds
                                // a list of item beans instead of generic maps.
                                List<CmQuitRecommendInfo.QuitRecommendItemBean> quitRecommends
                                        = new Gson().fromJson(response,
                                        new TypeToken<List<CmQuitRecommendInfo.QuitRecommendItemBean>>() {
                                        }.getType());
                                // A fresh wrapper is built, marked as from the server, and
                                // replaces the cached recommendation info.
                                CmQuitRecommendInfo quitRecommendInfo = new CmQuitRecommendInfo();
                                quitRecommendInfo.setFromRemote(true);
                                quitRecommendInfo.setQuitGameList(quitRecommends);
                                AdDataCache.setQuitRecommend(quitRecommendInfo);

                                File filesDir = FileIoUtils.getFilesDir(GlobalConfig.getContext());
                                if (filesDir != null) {
                                    FileIoUtils.writeText(
                                            PathUtils.getDirPath(filesDir.getPath())
                                                    + "cmgamenet_quit_recommend_info.json",
                                            response);
                                }
                            }
                        } catch (Exception e) {
                            LogDispatcher.error("gamesdk_GameData", "GetQuitRecommendInfoData error", e);
                        }
                    }
                });
    }


    /**
     * Fire-and-forget: the POST is enqueued, its result or error is only logged, and nothing is
     * retried.
     */
    public static void reportPlayTime(final String gameid, final int gameTime) {
        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "reportTotalPlayTime";
                    }

                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();

                            JSONObject common = new JSONObject();
                            // The token comes from the account manager, and uid again carries the
                            // game version number as a string.
                            common.put("token", AccountManager.getInstance().getToken());
                            common.put("uid", String.valueOf(GlobalConfig.getGameVersion()));
                            common.put("device_id", DeviceInfo.getAndroidId(GlobalConfig.getContext()));
                            common.put("app_id", GlobalConfig.getAppKey());
                            jsonObject.put("common", common);

                            jsonObject.put("gameid", gameid);
                            // gametime is sent as the given int, with no unit conversion.
                            jsonObject.put("gametime", gameTime);

                            // The body is the JSON text of the assembled object, sent with
                            // HttpUtils' JSON media type.
                            HttpUtils.enqueuePost(gameTimeReportUrl, RequestBody.create(HttpUtils.JSON_TYPE,
                                    jsonObject.toString()), new HttpUtils.HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    LogDispatcher.debug("gamesdk_GameData",
                                            "reportTotalPlayTime onSuccess: " + result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogDispatcher.error("gamesdk_GameData",
                                            "reportTotalPlayTime onFailure: ", e);
                                }
                            });
                        } catch (Exception e) {
                            LogDispatcher.error("gamesdk_GameData",
                                    "reportTotalPlayTime error", e);
                        }
                    }
                });
    }

    /**
     * Returns at once, without sending, unless GlobalConfig.getFlagFinal() is true.
     */
    public static void reportGameData(final String gameId, final String gameData) {
        if(!GlobalConfig.getFlagFinal()) return ;

        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "reportTotalPlayTime";
                    }

                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();

                            JSONObject common = new JSONObject();
                            common.put("token", AccountManager.getInstance().getToken());
                            common.put("uid", String.valueOf(GlobalConfig.getGameVersion()));
                            common.put("device_id", DeviceInfo.getAndroidId(GlobalConfig.getContext()));
                            common.put("app_id", GlobalConfig.getAppKey());
                            jsonObject.put("common", common);

                            jsonObject.put("game_id", gameId);
                            // gameData must be a JSON object string; otherwise the JSONObject
                            // constructor throws, the error is logged and nothing is sent.
                            jsonObject.put("game_data", new JSONObject(gameData));

                            // Uses the same asynchronous post and log-only handling as
                            // reportPlayTime, against the game-data report URL.
                            HttpUtils.enqueuePost(gameDataReportUrl, RequestBody.create(HttpUtils.JSON_TYPE,
                                    jsonObject.toString()), new HttpUtils.HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    LogDispatcher.debug("gamesdk_GameData",
                                            "reportTotalPlayTime onSuccess: " + result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogDispatcher.error("gamesdk_GameData",
                                            "reportTotalPlayTime onFailure: ", e);
                                }
                            });
                        } catch (Exception e) {
                            LogDispatcher.error("gamesdk_GameData",
                                    "reportTotalPlayTime error", e);
                        }
                    }
                });
    }
}
