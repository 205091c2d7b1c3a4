/*
 * Keeps a short play history as a JSON list of PlayGameBean entries under the key
 * LASTPLAY_GAMELIST through DebugUtils, with the oldest entry first and the newest last.
 * recordPlay reads the list through getPlayedGames, moves or appends the played game to the end,
 * trims the list to six entries and writes it back. It then sets a per-game played flag and sends
 * a local broadcast. getPlayedGames returns the newest entries of the stored list, and
 * getPlayedGameInfos maps them onto the GameSdk catalog in newest-first order.
 */
package com.cmcm.cmgame;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cmcm.cmgame.bean.PlayGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GameHistory {
    /**
     * 获得历史游戏列表
     *
     * @param gameCount 用户要获取的游戏数量
     */
    public static List<GameInfo> getPlayedGameInfos(int gameCount) {
        List<PlayGameBean> playedGames = GameHistory.getPlayedGames(gameCount);
        // Returns null rather than an empty list when there is no history or when the catalog is
        // null or empty.
        if (playedGames == null) {
            return null;
        }
        if (playedGames.isEmpty()) {
            return null;
        }
        List<GameInfo> gameInfoList = GameSdk.getGameInfoList();
        if (gameInfoList == null) {
            return null;
        }
        if (gameInfoList.isEmpty()) {
            return null;
        }
        int len = playedGames.size();
        List<GameInfo> resultGames = new ArrayList<>();
        // Walks the history backwards so the most recently played game comes first; e.g. stored
        // [A, B, C] yields C, B, A. Every catalog entry with a matching id is added, so an id
        // repeated in the catalog adds the game twice, and history ids with no catalog match are
        // dropped.
        for (int i = len - 1; i >= 0; i--) {
            try {
                PlayGameBean playGameBean = playedGames.get(i);
                for (GameInfo gameInfo : gameInfoList) {
                    if (gameInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(playGameBean.getGameId(), gameInfo.getGameId())) {
                        resultGames.add(gameInfo);
                    }
                }
            } catch (Exception e) {
                // A failure on one entry is logged and the loop moves on to the next one.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return resultGames;
    }

    /**
     * 获得最近玩过的游戏列表
     */
    public static List<PlayGameBean> getRecentPlayedGames() {
        // Asks for the three newest entries.
        return getPlayedGames(3);
    }

    /**
     * 获得最近玩过的游戏列表
     */
    public static List<PlayGameBean> getPlayedGames(int gameCount) {
        List<PlayGameBean> lastPlayList;
        try {
            // The stored value is the JSON list written by recordPlay; an empty string means
            // nothing has been recorded yet.
            String lastPlay = DebugUtils.getString("LASTPLAY_GAMELIST", "");
            if (!TextUtils.isEmpty(lastPlay)) {
                lastPlayList = new Gson()
                        .fromJson(lastPlay, new TypeToken<List<PlayGameBean>>() {
                        }.getType());
                if (lastPlayList == null) {
                    return lastPlayList;
                }
                // With gameCount 3 and five stored entries [A, B, C, D, E], startIndex is 2 and
                // the result is [C, D, E]; the subList is a view over the parsed list. A negative
                // gameCount makes subList throw, which the catch below turns into an empty list.
                if (lastPlayList.size() <= gameCount) {
                    return lastPlayList;
                }
                int len = lastPlayList.size();
                int startIndex = len - gameCount;
                return lastPlayList.subList(startIndex, len);
            }
        } catch (Exception e) {
            LogDispatcher.error("gamesdk_GameData", "fetch last play games error", e);
        }
        // Blank storage and a parse failure both end here with a new empty list, which recordPlay
        // can append to.
        lastPlayList = new ArrayList<>();
        return lastPlayList;
    }

    /**
     * 记录最新玩过的游戏
     */
    public static void recordPlay(String gameId, int playTimeSeconds) {
        if (gameId == null) {
            return;
        }
        // Games played under 5 seconds are not recorded, as their play time is not reported.
        if (playTimeSeconds < 5) {
            return;
        }
        // Reading at most six entries and adding one gives at most seven, which the trim below
        // brings back to six.
        int maxSize = 6;
        List<PlayGameBean> lastPlayList = getPlayedGames(maxSize);

        if (!lastPlayList.isEmpty()) {
            int sameIndex = -1;
            for (int i = 0; i < lastPlayList.size(); i++) {
                if (TextUtils.equals(lastPlayList.get(i).getGameId(), gameId)) {
                    sameIndex = i;
                    break;
                }
            }

            // Removing the earlier entry before appending moves a replayed game to the end, so an
            // id appears at most once; e.g. [A, B, C] replaying A gives [B, C, A].
            if (sameIndex != -1) {
                lastPlayList.remove(sameIndex);
            }

            PlayGameBean playGameBean = new PlayGameBean();
            playGameBean.setGameId(gameId);
            playGameBean.setLastPlayTime(System.currentTimeMillis());
            lastPlayList.add(playGameBean);
        } else {
            PlayGameBean playGameBean = new PlayGameBean();
            playGameBean.setGameId(gameId);
            playGameBean.setLastPlayTime(System.currentTimeMillis());
            lastPlayList.add(playGameBean);
        }

        // Only one entry was added, so dropping index 0, the oldest, is enough.
        if (lastPlayList.size() > maxSize) {
            lastPlayList.remove(0);
        }
        if (lastPlayList.size() > 0) {
            String writeStr = new Gson().toJson(lastPlayList);
            DebugUtils.putString("LASTPLAY_GAMELIST", writeStr);
            // The flag is keyed by game id; the broadcast is skipped when GlobalConfig holds no
            // context.
            DebugUtils.putBoolean("game_played_flag_" + gameId, true);
            if (GlobalConfig.getContext() != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(GlobalConfig.getContext());
                Intent intent = new Intent("cmgamesdk_notifychange");
                localBroadcastManager.sendBroadcast(intent);
            }
            for (PlayGameBean playGameBean : lastPlayList) {
                LogDispatcher.debug("gamesdk_GameData", "gameId: " + playGameBean.getGameId());
            }
        }
    }
}
