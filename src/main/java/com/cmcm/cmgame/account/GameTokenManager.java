/*
 * Keeps a game token for the current account in DebugUtils storage and refreshes it from a token
 * endpoint in the background. getGameToken returns whatever token is stored. When no account token
 * exists it starts auto login; when the stored token is empty or the last successful request is
 * over an hour old, it starts a new request. requestGameToken exchanges the account token for a
 * game token, saves the token and its expiry, and retries failures through retryRequest, which
 * updates the shared retryCount under the class lock and allows up to three retries before
 * resetting the count.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.bean.GameTokenBean;
import com.cmcm.cmgame.bean.ResponseBean;
import com.cmcm.cmgame.bean.TokenGetBean;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.ReportClient;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.TimeoutRunner;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GameTokenManager {
    /**
     * Number of retries made since the last success or reset; guarded by the class lock.
     */
    private static int retryCount;
    /**
     * Wall-clock millis of the last successful fetch; 0 means no success yet in this process.
     */
    private static long lastRequestTime;

    /**
     * Returns null when there is no account token; otherwise returns the stored token, which may
     * be null or old while a refresh is in flight.
     */
    public static String getGameToken() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            AccountManager.getInstance().autoLogin();
            return null;
        }

        String gameToken = DebugUtils.getString("cmcp", null);
        long expireTime = DebugUtils.getLong("cmcp-expire-time", 0L);
        long curTimeSecs = System.currentTimeMillis() / 1000L;

        LogDispatcher
                .debug("gamesdk_token", "getGameToken isLogin: " + AccountManager.getInstance().isLoggedIn()
                        + " hasGameToken: " + !TextUtils.isEmpty(gameToken)
                        + " expireTime: " + expireTime
                        + " curTimeSecs: " + curTimeSecs);

        // The request runs asynchronously, so this call still returns the value read above.
        if (TextUtils.isEmpty(gameToken) || isRequestStale()) {
            requestGameToken();
        }

        return gameToken;
    }

    private static boolean isRequestStale() {
        long curTime = System.currentTimeMillis();
        // Zero means no success yet, so every call until the first success asks for a new token.
        if (lastRequestTime == 0) {
            return true;
        }
        // Example: a last success 3,700,000 ms ago exceeds 3,600,000 ms, so the request is stale
        // and a refresh is started.
        return curTime - lastRequestTime > TimeUnit.HOURS.toMillis(1);
    }

    public static void requestGameToken() {
        final String savedGameToken = DebugUtils.getString("cmcp", "");
        // Expiry is stored in epoch seconds, so it is compared with the current time divided by
        // 1000.
        long expireTimeSecs = DebugUtils.getLong("cmcp-expire-time", -1);
        long curTimeSecs = System.currentTimeMillis() / 1000L;

        // more than 30 days left before the saved token expires
        final boolean isTempGameToken = (expireTimeSecs - 60 * 60 * 24 * 30) > curTimeSecs;

        final String token = AccountManager.getInstance().getToken();
        // Without an account token no request is made and no retry is scheduled.
        if (TextUtils.isEmpty(token)) {
            LogDispatcher
                    .debug("gamesdk_token", "requestH5GameToken token is null and isTempGameToken: "
                            + isTempGameToken + " hasSavedGameToken: " + !TextUtils.isEmpty(savedGameToken));
            return;
        }

        TimeoutRunner.runWithDefaultTimeout(
                new TimeoutRunner.NamedRunnable() {
                    @Override
                    public String getName() {
                        return "initGameAccountInfo";
                    }

                    @Override
                    public void run() {
                        //1. 拿token换取game token
                        TokenGetBean tokenGetBean = new TokenGetBean();
                        tokenGetBean.setApp_id(GameSdk.getCmGameAppInfo().getAppId());
                        tokenGetBean.setToken(token);
                        List<String> channelIdList = new ArrayList<>();
                        // Only the cmcp channel is requested, and the reply map is read by that
                        // same key.
                        channelIdList.add("cmcp");
                        tokenGetBean.setChannel_id(channelIdList);

                        String param = JsonUtils.toJson(tokenGetBean);
                        final String tokenUrl = TokenUrl.getTokenUrl();

                        try {
                            LogDispatcher
                                    .debug("gamesdk_token", "getTokenUrl: " + tokenUrl);
                            String response = HttpUtils.postJson(tokenUrl, null, param);

                            ResponseBean<Map<String, GameTokenBean>> responseBean = JsonUtils
                                    .fromJson(new TypeToken<ResponseBean<Map<String, GameTokenBean>>>() {
                                    }, response);
                            // There are three failure paths: an unparsed or unsuccessful reply, a
                            // success with no cmcp entry, or an exception. Each one retries and
                            // reports its own code.
                            if (responseBean != null && responseBean.isSuccess()) {
                                Map<String, GameTokenBean> tokenDataMap = responseBean.getData();

                                GameTokenBean newGameToken = null;
                                if (tokenDataMap != null) {
                                    newGameToken = tokenDataMap.get("cmcp");
                                }

                                if (newGameToken != null) {
                                    long expireTime = newGameToken.getExpire_time();
                                    LogDispatcher.debug("gamesdk_token", "saveGameTokenToLocal isTempGameToken: "
                                            + isTempGameToken
                                            + " expire_time: " + expireTime);
                                    // A successful save clears the retry count so later failures
                                    // get a full set of retries.
                                    saveGameToken(newGameToken);
                                    synchronized (GameTokenManager.class) {
                                        retryCount = 0;
                                    }

                                    // Stamped only on success, which restarts the one-hour window
                                    // checked by isRequestStale.
                                    lastRequestTime = System.currentTimeMillis();
                                } else {
                                    LogDispatcher.debug("gamesdk_token", "initGameAccountInfo fail response: "
                                            + response);

                                    new ReportClient().report(3, 2, "\u8bf7\u6c42\u5230\u7684\u6570\u636e\u4e3a\u7a7a");
                                    retryRequest();
                                }
                            } else {
                                LogDispatcher.debug("gamesdk_token", "initGameAccountInfo fail2 response: "
                                        + response);

                                retryRequest();
                                new ReportClient().report(3, 1, "\u8bf7\u6c42\u5931\u8d25");
                            }
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                            LogDispatcher
                                    .debug("gamesdk_token", "initGameAccountInfo fail3 e: " + e.getMessage());
                            retryRequest();
                            new ReportClient().report(3, 3, "\u8bf7\u6c42\u5f02\u5e38");
                        }
                    }
                });
    }

    /**
     * Example: counts 0, 1 and 2 each allow a retry and increment the count; at 3 the retry is
     * refused and the count goes back to 0. Each allowed retry is a new background request.
     */
    private static void retryRequest() {
        boolean retry;
        synchronized (GameTokenManager.class) {
            retry = retryCount < 3;
            retryCount = retry ? retryCount + 1 : 0;
        }
        if (retry) {
            requestGameToken();
        }
    }

    /**
     * A null bean leaves the stored token and expiry unchanged.
     */
    private static void saveGameToken(GameTokenBean gameTokenBean) {
        if (gameTokenBean == null) {
            return;
        }

        // Token and expiry are written under the same keys getGameToken and requestGameToken read.
        DebugUtils.putString("cmcp", gameTokenBean.getGame_token());
        DebugUtils.putLong("cmcp-expire-time", gameTokenBean.getExpire_time());
    }
}
