/*
 * Loads the ad configuration. It first tries a JSON file saved in the app's files directory and
 * falls back to a JSON asset bundled with the app, parsing either one with Gson into a
 * CmGameAdConfig. Returns null when neither source yields a result.
 */
package com.cmcm.cmgame.gamedata;

import android.text.TextUtils;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.AssetUtils;
import com.cmcm.cmgame.utils.FileIoUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.PathUtils;
import com.google.gson.Gson;

import java.io.File;

public class AdConfigLoader {

    public static CmGameAdConfig loadAdConfig() {
        CmGameAdConfig externalADConfig = loadExternalAdConfig();
        // The saved copy is used only if it parsed and its ad config list has at least one entry;
        // a parsed but empty list falls through to the asset.
        if (externalADConfig != null && externalADConfig.getAdConfig() != null && externalADConfig.getAdConfig().size() > 0) {
            LogDispatcher.info("gamesdk_AdPool", "getAdConfig from saved data");
            return externalADConfig;
        }

        String adConfig = AssetUtils.readAsset(GlobalConfig.getContext(), "cmgamesdk_ad_config.json");
        // A missing or empty asset ends the lookup with null, with no further fallback.
        if (TextUtils.isEmpty(adConfig)) {
            LogDispatcher.info("gamesdk_AdPool", "getAdConfig asset file data not found");
            return null;
        }

        try {
            CmGameAdConfig config = new Gson().fromJson(adConfig, CmGameAdConfig.class);
            LogDispatcher.info("gamesdk_AdPool", "getAdConfig assets data " + config);
            return config;
        } catch (Exception e) {
            LogDispatcher.error("gamesdk_AdPool", "getAdConfig parse assets data error", e);
        }

        return null;
    }

    /**
     * Returns null when the files directory is unavailable, when the file is empty or unreadable,
     * or when its JSON fails to parse; no exception escapes to loadAdConfig.
     */
    private static CmGameAdConfig loadExternalAdConfig() {
        File externalDir = FileIoUtils.getFilesDir(GlobalConfig.getContext());
        if (externalDir == null) {
            return null;
        }

        String adConfigData = FileIoUtils.readText(PathUtils.getDirPath(externalDir.getPath()) + "cmgamenet_ad_config.json");
        if (TextUtils.isEmpty(adConfigData)) {
            LogDispatcher.info("gamesdk_AdPool", "external data empty");
            return null;
        }

        try {
            return new Gson().fromJson(adConfigData, CmGameAdConfig.class);
        } catch (Exception e) {
            LogDispatcher.error("gamesdk_AdPool", "parse external data error", e);
        }

        return null;
    }

}
