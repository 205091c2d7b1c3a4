package com.cmcm.cmgame.utils;

import android.text.TextUtils;

import com.cmcm.cmgame.NetworkProvider;
import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.gamedata.AdConfigLoader;
import com.cmcm.cmgame.gamedata.GameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Calendar;

/**
 * The module's switches and values from the ad config (fetched, else saved, else bundled): a game's
 * own entry wins over the global one (game id ""), and the caller's default stands when neither
 * has the key.
 */
public class ConfigUtils {

    public static <T> T getConfig(String gameId, String key, T defaultValue, Class<T> type) {
        CmGameAdConfig config = AdDataCache.getAdConfig();
        if (config == null) {
            config = AdConfigLoader.loadAdConfig();
            AdDataCache.setAdConfig(config);
        }
        if (config == null || config.getAdConfig() == null) {
            return defaultValue;
        }
        JsonElement value = findValue(config, gameId, key);
        if (value == null && !TextUtils.isEmpty(gameId)) {
            value = findValue(config, "", key);
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return new Gson().fromJson(value, type);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static JsonElement findValue(CmGameAdConfig config, String gameId, String key) {
        for (GameAdConfig gameConfig : config.getAdConfig()) {
            if (TextUtils.equals(gameConfig.getGameId() == null ? "" : gameConfig.getGameId(), gameId == null ? "" : gameId)
                    && gameConfig.getConfig() != null && gameConfig.getConfig().has(key)) {
                return gameConfig.getConfig().get(key);
            }
        }
        return null;
    }

    /**
     * True when the time is on today's date.
     */
    public static boolean isSameDay(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Counts a game's interstitial requests per day: the first may show at the firstDelay-th request,
     * then one every dailyDelay requests.
     */
    public static boolean isInteractionAllowed(String gameId, int firstDelay, int dailyDelay) {
        String dayKey = "interaction_day_" + gameId;
        String countKey = "interaction_count_" + gameId;
        int count = isSameDay(DebugUtils.getLong(dayKey, 0)) ? DebugUtils.getInt(countKey, 0) + 1 : 1;
        DebugUtils.putLong(dayKey, System.currentTimeMillis());
        DebugUtils.putInt(countKey, count);
        return count >= firstDelay && (count - firstDelay) % Math.max(dailyDelay, 1) == 0;
    }

    /**
     * Hands an ad event of the game pages (action 1 shown, 2 clicked, 3 closed, 4 skipped) to the
     * host's game-ad callback.
     */
    public static void reportAd(String gameId, int adType, int action) {
        NetworkProvider provider = GlobalConfig.getNetworkProvider();
        if (provider != null) {
            provider.onGameAdAction(gameId, adType, action);
        }
    }
}
