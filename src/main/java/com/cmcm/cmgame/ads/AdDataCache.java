/*
 * Holds process-wide copies of four configuration objects: SDK game info, category tabs, ad
 * settings and exit recommendations. Each setter ignores null or empty input. It replaces the held
 * value only when none is held yet or when the new value reports isFromRemote, so a remote copy
 * replaces a local one while a later local copy never replaces a held value. Setters are
 * synchronized, while getters read the static fields directly. getQuitRecommendList falls back to
 * GameDataLoader when nothing usable is held, and findGameById searches the GameSdk catalog.
 */
package com.cmcm.cmgame.ads;

import android.text.TextUtils;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.gamedata.GameDataLoader;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

public class AdDataCache {
    private static CmGameSdkInfo sdkInfo;
    private static CmGameClassifyTabsInfo classifyTabs;
    private static CmGameAdConfig adConfig;
    private static CmQuitRecommendInfo quitRecommend;

    public static synchronized void setSdkInfo(CmGameSdkInfo gameSdkInfo) {
        if (gameSdkInfo == null || (gameSdkInfo.getGameList() == null
                || gameSdkInfo.getGameList().size() == 0)) {
            return;
        }
        // E.g. a local copy set first is held, a remote copy then replaces it, and a second local
        // copy is ignored.
        if (sdkInfo == null || gameSdkInfo.isFromRemote()) {
            sdkInfo = gameSdkInfo;
        }
    }

    public static CmGameSdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public static synchronized void setClassifyTabs(CmGameClassifyTabsInfo gameClassifyTabs) {
        if (gameClassifyTabs == null || (gameClassifyTabs.getTabs() == null
                || gameClassifyTabs.getTabs().size() == 0)) {
            return;
        }

        if (classifyTabs == null || gameClassifyTabs.isFromRemote()) {
            classifyTabs = gameClassifyTabs;
        }
    }

    public static CmGameClassifyTabsInfo getClassifyTabs() {
        return classifyTabs;
    }

    public static synchronized void setAdConfig(CmGameAdConfig cmGameAdConfig) {
        if (cmGameAdConfig == null || (cmGameAdConfig.getAdConfig() == null
                || cmGameAdConfig.getAdConfig().size() == 0)) {
            return;
        }

        if (adConfig == null || cmGameAdConfig.isFromRemote()) {
            adConfig = cmGameAdConfig;
        }
    }

    public static synchronized void setQuitRecommend(CmQuitRecommendInfo cmQuitRecommendInfo) {
        if (cmQuitRecommendInfo == null || (cmQuitRecommendInfo.getQuitGameList() == null
                || cmQuitRecommendInfo.getQuitGameList().size() == 0)) {
            return;
        }

        if (quitRecommend == null || cmQuitRecommendInfo.isFromRemote()) {
            quitRecommend = cmQuitRecommendInfo;
        }
    }

    public static List<CmQuitRecommendInfo.QuitRecommendItemBean> getQuitRecommendList() {
        if (quitRecommend == null || quitRecommend.getQuitGameList() == null
                || quitRecommend.getQuitGameList().size() <= 0) {
            // When nothing usable is held, the bundled list is loaded and offered to
            // setQuitRecommend, which keeps it only if it is non-empty.
            List<CmQuitRecommendInfo.QuitRecommendItemBean> quitGameList = GameDataLoader.loadQuitRecommendList();
            CmQuitRecommendInfo cmQuitRecommendInfo = new CmQuitRecommendInfo();
            cmQuitRecommendInfo.setQuitGameList(quitGameList);
            AdDataCache.setQuitRecommend(cmQuitRecommendInfo);
            // If the loaded list was null or empty, the cache stays null, so the loaded list
            // itself is returned, possibly null or empty.
            if (AdDataCache.quitRecommend == null) {
                return quitGameList;
            }
        }
        // Reached when a list was already held or was just stored above.
        return AdDataCache.quitRecommend.getQuitGameList();
    }

    public static CmGameAdConfig getAdConfig() {
        return adConfig;
    }

    public static GameInfo findGameById(String gameId) {
        // Linear search by id that returns the first match, or null when the catalog is null or
        // holds no match.
        if (GameSdk.getGameInfoList() != null) {
            for (GameInfo gameInfo : GameSdk.getGameInfoList()) {
                if (TextUtils.equals(gameId, gameInfo.getGameId())) {
                    return gameInfo;
                }
            }
        }
        return null;
    }
}
