/*
 * Loads game configuration beans from JSON. Each public loader first tries a file saved in the
 * app's files directory. It falls back to a bundled asset when that file is missing, empty or
 * unparseable, or when the object it parses to has no entries. The loadCached and loadAsset
 * helpers repeat the same steps: read the text, treat empty text as a miss, parse with a fresh
 * Gson, and turn parse errors into null. The Class variants handle plain objects, and the Type
 * variants keep generic list types. Nothing is kept between calls, and the asset fallback itself
 * may return null.
 */
package com.cmcm.cmgame.gamedata;

import android.text.TextUtils;

import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.AssetUtils;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.FileIoUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.PathUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 管理CmGameClassifyInfo或CmGameInfo数据加载，从Assets预设或者从网络保存数据加载。
 */
public class GameDataLoader {
    /**
     * 获取游戏分类信息数据
     * 优先从sd卡缓存，sd卡取不到，使用assets预设数据
     */
    public static CmGameClassifyTabsInfo loadClassifyTabsInfo() {
        // A parsed cache whose tab list is null or empty counts as a miss. So a file that holds
        // only {} still falls through to the bundled asset.
        CmGameClassifyTabsInfo classifyTabsInfo = loadCachedData("cmgamenet_classify_info_1.json", CmGameClassifyTabsInfo.class);
        if (classifyTabsInfo != null) {
            if (classifyTabsInfo.getTabs() != null && classifyTabsInfo.getTabs().size() > 0) {
                LogDispatcher.debug(TAG, "GameClassifyInfo from net file " + classifyTabsInfo);
                return classifyTabsInfo;
            } else {
                //否则，就当做没有从网络缓存中没有读到游戏数据
                LogDispatcher.debug(TAG, "GameClassifyInfo from net file gameList is null");
            }
        }
        // The asset result is returned without the non-empty check. When both sources fail,
        // callers can get null or an empty tab list.
        return loadAssetData("cmgamesdk_classify_tabs_1.json", CmGameClassifyTabsInfo.class);
    }

    /**
     * 获取推荐游戏列表数据
     * 优先从sd卡缓存，sd卡取不到，使用assets预设数据
     */
    public static List<CmQuitRecommendInfo.QuitRecommendItemBean> loadQuitRecommendList() {
        // json数据直接序列化成了List而不是对象，所以用TypeToken指定完整的泛型类型来解析。
        Type listType = new TypeToken<List<CmQuitRecommendInfo.QuitRecommendItemBean>>() {
        }.getType();
        // DataBean is inferred from the assignment target here and Gson does not check it against
        // that target. The JSON must really be an array of these items.
        List<CmQuitRecommendInfo.QuitRecommendItemBean> infoList = loadCachedByType("cmgamenet_quit_recommend_info.json", listType);
        if (infoList != null && infoList.size() > 0) {
            LogDispatcher.debug(TAG, "QuitRecommendInfo from net file " + infoList);
            return infoList;
        }
        // Same fallback rule as the classify tabs: the asset is read only when the cached list is
        // null or has zero items.
        return loadAssetByType("cmgamesdk_quit_recommend_info.json", listType);
    }

    /**
     * 获取默认游戏数据
     * 优先从sd卡缓存，sd卡取不到，使用assets预设数据
     */
    private static CmGameSdkInfo loadGameSdkInfo() {
        // The cache counts only if its game list has at least one entry. Otherwise this method
        // goes on to the cmgamesdkinfo.json asset, which is returned even if it is null.
        CmGameSdkInfo classifyInfo = loadCachedData("cmgamenetinfo.json", CmGameSdkInfo.class);
        if (classifyInfo != null) {
            if (classifyInfo.getGameList() != null && classifyInfo.getGameList().size() > 0) {
                if (DebugUtils.isLogEnabled()) {
                    LogDispatcher.debug(TAG, "GameInfo from net file " + classifyInfo);
                }
                return classifyInfo;
            } else {
                //否则，就当做没有从网络缓存中没有读到游戏数据
                LogDispatcher.debug(TAG, "GameInfo from net file gameList is null");
            }
        }
        return loadAssetData("cmgamesdkinfo.json", CmGameSdkInfo.class);
    }

    /**
     * Each call rereads and reparses the files rather than returning a stored instance.
     */
    public static CmGameSdkInfo getGameSdkInfo() {
        return loadGameSdkInfo();
    }

    private static final String TAG = "gamesdk_GameData";

    /**
     * 从缓存文件里面加载数据
     */
    private static <DataBean> DataBean loadCachedData(String fileName, Class<DataBean> dataBeanClass) {
        DataBean cachedData = null;
        // With no files directory, the method skips reading and returns null, so the caller goes
        // to the asset.
        File filesDir = FileIoUtils.getFilesDir(GlobalConfig.getContext());
        if (filesDir != null) {
            String filePath = PathUtils.getDirPath(filesDir.getPath()) + fileName;
            String dataJson;
            // TextUtils.isEmpty covers both a null and a zero-length read, so a missing file and
            // an empty file are treated alike.
            if (TextUtils.isEmpty(dataJson = FileIoUtils.readText(filePath))) {
                LogDispatcher.debug(TAG, "GameInfoFromSavedFile external data empty fileName: " + filePath);
            } else {
                try {
                    Gson gson = new Gson();
                    // Gson returns null for a JSON literal null, which is why the null check below
                    // is separate from the catch.
                    cachedData = gson.fromJson(dataJson, dataBeanClass);
                    if (DebugUtils.isLogEnabled()) {
                        LogDispatcher.debug(TAG, "GameInfoFromSavedFile assets data " + cachedData);
                    }
                    if (cachedData == null) {
                        LogDispatcher.error(TAG, "GameInfoFromSavedFile data is null fileName: " + filePath + " dataJson: " + dataJson);
                    }
                } catch (Exception e) {
                    // Any parse exception, such as malformed JSON or a type mismatch, becomes null
                    // so the caller falls back instead of crashing.
                    cachedData = null;
                    LogDispatcher.error(TAG, "GameInfoFromSavedFile parse external data error dataJson: " + dataJson);
                    LogDispatcher.error(TAG, "GameInfoFromSavedFile parse external data error", e);
                }

            }
        }
        return cachedData;
    }

    /**
     * 从缓存文件里面加载数据
     */
    private static <DataBean> DataBean loadCachedByType(String fileName, Type dataBeanType) {
        // Same steps as loadCachedData, but it takes a Type so that types like List<T> keep their
        // element type. The conversion to DataBean is unchecked.
        DataBean cachedData = null;
        File filesDir = FileIoUtils.getFilesDir(GlobalConfig.getContext());
        if (filesDir != null) {
            String filePath = PathUtils.getDirPath(filesDir.getPath()) + fileName;
            String dataJson;
            if (TextUtils.isEmpty(dataJson = FileIoUtils.readText(filePath))) {
                LogDispatcher.debug(TAG, "GameInfoFromSavedFile2 external data empty fileName: " + filePath);
            } else {
                try {
                    Gson gson = new Gson();
                    cachedData = gson.fromJson(dataJson, dataBeanType);
                    // Unlike loadCachedData, this debug log is not gated by
                    // DebugUtils.isLogEnabled, so the parsed list is turned into a string on every
                    // successful read.
                    LogDispatcher.debug(TAG, "GameInfoFromSavedFile2 assets data " + cachedData);
                    if (cachedData == null) {
                        LogDispatcher.error(TAG, "GameInfoFromSavedFile2 data is null fileName: " + filePath + " dataJson: " + dataJson);
                    }
                } catch (Exception e) {
                    cachedData = null;
                    LogDispatcher.error(TAG, "GameInfoFromSavedFile2 parse external data error dataJson: " + dataJson);
                    LogDispatcher.error(TAG, "GameInfoFromSavedFile2 parse external data error", e);
                }

            }
        }
        return cachedData;
    }

    /**
     * 从预设的assets资源数据里面加载数据
     */
    private static <DataBean> DataBean loadAssetData(String fileName, Class<DataBean> dataBeanType) {
        DataBean assetsData = null;
        //读取assets里面的内置数据，用于兜底
        String dataJson;
        // Assets need no directory lookup; only the context and the file name are used.
        if (TextUtils.isEmpty(dataJson = AssetUtils.readAsset(GlobalConfig.getContext(), fileName))) {
            LogDispatcher.debug(TAG, "DataFromAssets Assets file data not found fileName: " + fileName);
        } else {
            Gson gson = new Gson();
            try {
                assetsData = gson.fromJson(dataJson, dataBeanType);

                if (DebugUtils.isLogEnabled()) {
                    LogDispatcher.debug(TAG, "DataFromAssets assets data " + assetsData);
                }
                if (assetsData == null) {
                    LogDispatcher.error(TAG, "DataFromAssets data is null fileName: " + fileName + " dataJson: " + dataJson);
                }
            } catch (Exception e) {
                assetsData = null;
                LogDispatcher.error(TAG, "DataFromAssets parse assets CmGameClassifyInfo data error dataJson: " + dataJson);
                LogDispatcher.error(TAG, "DataFromAssets parse assets CmGameClassifyInfo data error", e);
            }
        }
        return assetsData;
    }

    /**
     * 从预设的assets资源数据里面加载数据
     */
    private static <DataBean> DataBean loadAssetByType(String fileName, Type dataBeanType) {
        DataBean assetsData = null;
        //读取assets里面的内置数据，用于兜底
        String dataJson;
        // Type-based counterpart of loadAssetData, used here for the quit-recommend list.
        if (TextUtils.isEmpty(dataJson = AssetUtils.readAsset(GlobalConfig.getContext(), fileName))) {
            LogDispatcher.debug(TAG, "DataFromAssets2 Assets file data not found fileName: " + fileName);
        } else {
            Gson gson = new Gson();
            try {
                assetsData = gson.fromJson(dataJson, dataBeanType);

                LogDispatcher.debug(TAG, "DataFromAssets2 assets data " + assetsData);
                if (assetsData == null) {
                    LogDispatcher.error(TAG, "DataFromAssets2 data is null fileName: " + fileName + " dataJson: " + dataJson);
                }
            } catch (Exception e) {
                assetsData = null;
                LogDispatcher.error(TAG, "DataFromAssets2 parse assets CmGameClassifyInfo data error dataJson: " + dataJson);
                LogDispatcher.error(TAG, "DataFromAssets2 parse assets CmGameClassifyInfo data error", e);
            }
        }
        return assetsData;
    }

}
