/*
 * Answers calls from game pages running in a WebView. Each method annotated with
 * JavascriptInterface reads SDK state from GlobalConfig, GameSdk, AccountManager or SdkInitializer
 * and returns it as a plain string, a boolean or JSON built by JsonUtils; openGameById starts a
 * game instead. The class keeps no state of its own, so activities can subclass it to add
 * page-specific calls and register an instance on their WebView, as CommonWebviewActivity does.
 */
package com.cmcm.cmgame.activity;

import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.SdkInitializer;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏中调用的公共js接口
 */
public class BaseGameJs {
    /**
     * 获取手机完整信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        // Copies the init parameters entry by entry into a HashMap, so JsonUtils serializes a
        // plain map of key to value.
        Set<Map.Entry<String, Object>> valueSet = SdkInitializer.buildInitParams(GlobalConfig.getApplication()).valueSet();
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry stringObjectEntry : valueSet) {
            map.put((String) stringObjectEntry.getKey(), stringObjectEntry.getValue());
        }
        return JsonUtils.toJson(map);
    }

    /**
     * 获取当前游戏的用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUid(GlobalConfig.getGameVersion());
        userInfoBean.setToken(AccountManager.getInstance().getToken());
        return JsonUtils.toJson(userInfoBean);
    }

    /**
     * 获取游戏列表Id
     */
    @JavascriptInterface
    public String getGameList() {
        List<String> userInfoBeans = new ArrayList<>();
        List<GameInfo> list = GameSdk.getGameInfoList();
        // A null game list gives an empty JSON array rather than an error.
        if (null != list) {
            for (GameInfo gameInfo : list) {
                userInfoBeans.add(gameInfo.getGameId());
            }
        }
        return JsonUtils.toJson(userInfoBeans);
    }

    /**
     * 根据游戏Id 打开游戏
     */
    @JavascriptInterface
    public void openGameById(String gameId) {
        GameSdk.startH5Game(gameId);
    }

    /**
     * 根据游戏ID 获取游戏名字
     */
    @JavascriptInterface
    public String getGameNameByID(String gameId) {
        // An id with no matching game returns the empty string.
        String name = "";

        GameInfo gameInfo = GameSdk.getGameInfoByGameId(gameId);
        if (null != gameInfo) {
            name = gameInfo.getName();
        }

        return name;
    }

    /**
     * 获取APPID
     */
    @JavascriptInterface
    public String getAppId() {
        return GlobalConfig.getAppKey();
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public String getVersionCode() {
        // Fixed string, not read from any build setting.
        return "3.0";
    }

    /**
     * 获取是否显示VIP
     */
    @JavascriptInterface
    public boolean isShowVip() {
        return GlobalConfig.getFlagFloat();
    }

    /**
     * 获取是否显示奖励
     */
    @JavascriptInterface
    public boolean isShowReward() {
        return GlobalConfig.getFlagFinal();
    }
}
