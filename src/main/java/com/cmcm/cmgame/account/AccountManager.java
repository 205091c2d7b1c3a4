/*
 * Keeps one process-wide login state for the SDK and runs the guest, restore-payload and
 * token-refresh requests against the login endpoints. The signed-in user lives in memory under a
 * lock and is also written to the DebugUtils cache, which the getters fall back to when memory is
 * empty. autoLogin picks the route: restore-payload login when a payload exists, guest login
 * otherwise. A successful response goes through updateLoginInfo, which writes memory and cache,
 * tells the host's RestorePayloadListener and then asks GameTokenManager for a game token. Every
 * request body is the same common JSON, and its headers are signed from that exact string.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.RestorePayloadListener;
import com.cmcm.cmgame.account.params.CommonParams;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.bean.RefreshTokenBean;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.ReportClient;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.WebCacheCleaner;
import com.gm.commonlib.gpvm;
import com.google.gson.Gson;

import okhttp3.Headers;
import okhttp3.RequestBody;

/**
 * 账号管理器
 */
public class AccountManager {


    /**
     * The JVM initializes this holder only on the first call to getInstance, and class
     * initialization runs once, so every caller shares one AccountManager.
     */
    private static final class InstanceHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    /**
     * Guards userInfo for getUserInfo, saveUserInfo and the whole of updateLoginInfo.
     */
    private final Object lock = new Object();
    /**
     * When null, the getters read token, uid and payload from the cache instead.
     */
    private UserInfoBean userInfo;
    /**
     * Holds a payload given before SDK init; getTrulyRestorePayload copies it into the cache at
     * the next autoLogin.
     */
    private String tmpRestorePayload;

    private AccountManager() {
        // buildHeaders signs every request through native code. Where the library can't be
        // loaded the signer (gpvm) still answers, so the account calls go on.
        try {
            System.loadLibrary("native-gamesdk");
        } catch (UnsatisfiedLinkError e) {
            LogDispatcher.error("gamesdk_Request", "native-gamesdk not loaded", e);
        }
    }


    public static AccountManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 获取用户信息
     *
     * @return userInfo 用户信息
     */
    private UserInfoBean getUserInfo() {
        synchronized (lock) {
            return userInfo;
        }
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息
     */
    private void saveUserInfo(UserInfoBean userInfo) {
        synchronized (lock) {
            this.userInfo = userInfo;
        }
    }

    /**
     * <p>获取Token.</p>
     * @return 当前的Token值
     */
    public String getToken() {
        // An empty result is what isLoggedIn treats as logged out.
        if (getUserInfo() != null) {
            return getUserInfo().getToken();
        }
        return DebugUtils.getString("key_biz_token_cache", "");
    }

    /**
     * <p>获取UserId.</p>
     * @return 当前的UserId
     */
    public long getUid() {
        if (getUserInfo() != null) {
            return getUserInfo().getUid();
        }
        // 0 is the value both before any login and after clearLoginData.
        return DebugUtils.getLong("key_user_id_cache", 0);
    }

    /**
     * 获取RestorePayload
     *
     * @return RestorePayload
     */
    public String getRestorePayload() {
        if (getUserInfo() != null) {
            return getUserInfo().getRestorePayLoad();
        }
        return DebugUtils.getString("key_restore_payload_cache", "");
    }

    /**
     * 设置RestorePayload
     *
     * @param initedSDk Sdk是否初始化完成
     * @param restorePayload 恢复载荷
     */
    public void setRestorePayload(Boolean initedSDk, String restorePayload) {
        // A null or empty payload does nothing; existing login data is kept.
        if (!TextUtils.isEmpty(restorePayload)) {
            LogDispatcher.info("gamesdk_Request", "setRestorePayload initedSDk: " + initedSDk + " restorePayload length: " + restorePayload.length());
            // initedSDk is unboxed here, so it must not be null. Before init, the old session is
            // wiped and the payload is only held in memory, with no request sent.
            if (!initedSDk) {
                // sdk未初始化
                WebCacheCleaner.clearWebViewCache();
                clearLoginData();
                // sdk未初始化时先暂存恢复载荷
                tmpRestorePayload = restorePayload;
                return;
            }

            String savedRestorePayLoad = DebugUtils.getString("key_restore_payload_cache", "");
            LogDispatcher.info("gamesdk_Request", "setRestorePayload initedSDk: " + true +
                    " savedRestorePayLoad empty: " + TextUtils.isEmpty(savedRestorePayLoad));
            // Only a changed payload forces a new login. For example, cached "A" and given "A"
            // does nothing; given "B" clears the cache, stores "B" and calls authLogin.
            if (!restorePayload.equals(savedRestorePayLoad)) {
                // sdk初始化后，恢复载荷发生变化
                WebCacheCleaner.clearWebViewCache();
                // 清除登陆相关数据
                clearLoginData();
                // 保存恢复载荷
                saveRestorePayload(restorePayload);
                // 重新获取用户信息
                authLogin();
            }
        }
    }

    /**
     * 用户是否登录
     *
     * @return true/false
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // 未登录 且 有 restorePayload, 自动用restorePayload去登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            // Also moves a payload held from before init into the cache.
            if (!TextUtils.isEmpty(getTrulyRestorePayload())) {
                authLogin();
            } else {
                // 没有restorePayload时用游客模式
                AccountManager.getInstance().guestLogin();
            }
        }
    }


    /**
     * 重置会话
     */
    public void resetSession() {
        // 重置会话
        GameTokenManager.getGameToken();
    }

    /**
     * 清除登陆数据
     */
    public void clearLoginData() {
        // Assigns the field directly and resets every cached key: strings to empty, ids to 0, the
        // login flag to false and the cmcp expiry to -1.
        userInfo = null;
        DebugUtils.putString("key_biz_token_cache", "");
        DebugUtils.putLong("key_user_id_cache", 0);
        DebugUtils.putString("key_restore_payload_cache", "");
        DebugUtils.putBoolean("key_account_is_login", false);

        DebugUtils.putString("cmcp", "");
        DebugUtils.putLong("cmcp-expire-time", -1);
    }

    /*************************** 登录、刷新、游客 ****************************/

    /**
     * 游客登陆接口
     */
    private void guestLogin() {
        LogDispatcher.debug("gamesdk_Request", "get tourist account");
        String url = LoginUrls.touristLoginUrl;
        // Any other URL is only logged and nothing is sent. If the channel were null, the string
        // concatenation would give "null/xyx_sdk/…", which fails this check.
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http:") || url.startsWith("https:"))) {
            String json = buildCommonJson();
            // The signature is computed from json, so the body sent must be this same string.
            Headers headers =  buildHeaders(json);
            HttpUtils.enqueueRequest(url, headers, RequestBody.create(HttpUtils.OCTET_STREAM_TYPE,json),
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String content) {
                            LoginInfoBean loginInfo = new Gson().fromJson(content, LoginInfoBean.class);
                            // A response without respCommon counts as malformed; only ret == 0
                            // counts as success.
                            if (loginInfo.getRespCommon() != null) {
                                int ret = loginInfo.getRespCommon().getRet();
                                if (ret == 0) {
                                    LogDispatcher.info("gamesdk_Request", "游客登录成功");
                                    updateLoginInfo(loginInfo);
                                } else {
                                    LogDispatcher.error("gamesdk_Request", "游客登录失败，ret：" + ret);
                                    new ReportClient().report(1, 1, "请求失败");
                                }
                            } else {
                                LogDispatcher.error("gamesdk_Request", "游客登录数据异常");
                                new ReportClient().report(1, 3, "请求异常");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogDispatcher.error("gamesdk_Request", "游客登录失败", e);
                            new ReportClient().report(1, 3, "请求异常");
                        }
                    });
        } else {
            LogDispatcher.info("gamesdk_Request", "guestLogin error and url: " + url);
        }
    }

    /**
     * 更新登录信息，写到内存内
     *
     * @param loginInfo 登录信息
     */
    private void updateLoginInfo(LoginInfoBean loginInfo) {
        // The lock is held across the memory write and every cache write, so the getters never see
        // the new user before its token is cached. synchronized is reentrant, so the nested
        // saveUserInfo call does not block.
        synchronized (lock) {
            UserInfoBean userInfo = loginInfo.getUserInfo();
            // With no user or an empty token, nothing is changed and only a report is sent.
            if (userInfo != null && !userInfo.getToken().isEmpty()) {
                LogDispatcher.info("gamesdk_Request", "updateLoginInfo hasRestorePayLoad: " + !TextUtils.isEmpty(userInfo.getRestorePayLoad()));
                saveUserInfo(userInfo);
                // 保存token
                DebugUtils.putString("key_biz_token_cache", userInfo.getToken());
                DebugUtils.putLong("key_user_id_cache", userInfo.getUid());
                DebugUtils.putString("key_restore_payload_cache", userInfo.getRestorePayLoad());
                DebugUtils.putBoolean("key_account_is_login", true);
                RestorePayloadListener restorePayloadListener = GlobalConfig.getStorageProvider();
                // The host is told only about a non-empty payload.
                if (!TextUtils.isEmpty(userInfo.getRestorePayLoad()) && restorePayloadListener != null) {
                    // 游戏侧可能会保存恢复载荷
                    restorePayloadListener.onRestorePayloadReceived(userInfo.getRestorePayLoad());
                }
                // 更新用户信息后，请求游戏token
                GameTokenManager.requestGameToken();
            } else {
                LogDispatcher.error("gamesdk_Request", "更新用户数据，token为空");
                new ReportClient().report(1, 2, "请求到的数据为空");
            }

        }
    }

    /**
     * 刷新Token
     */
    public void refreshToken() {
        // 未登录，不需要刷新
        if (!isLoggedIn()) {
            LogDispatcher.info("gamesdk_Request", "未登录，不需要刷新token");
        } else {
            long refreshTokenTime = DebugUtils.getLong("key_last_refresh_token", 0);
            // At most one refresh per day. A stored 0 (never refreshed) or a time from an earlier
            // day goes ahead; a time from today is skipped.
            if (refreshTokenTime <= 0 || !ConfigUtils.isSameDay(refreshTokenTime)) {
                LogDispatcher.info("gamesdk_Request", "开始刷新token");
                String url = LoginUrls.refreshTokenUrl;
                if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                    String json = buildCommonJson();
                    Headers headers = buildHeaders(json);
                    HttpUtils.enqueueRequest(url, headers, RequestBody.create(HttpUtils.OCTET_STREAM_TYPE,json),
                            new HttpUtils.HttpCallback() {
                                @Override
                                public void onSuccess(String content) {
                                    RefreshTokenBean refreshToken = new Gson().fromJson(content, RefreshTokenBean.class);
                                    if (refreshToken.getRespCommon() != null) {
                                        int ret = refreshToken.getRespCommon().getRet();
                                        if (ret == 0) {
                                            // With an empty token the refresh time is not written,
                                            // so the next call tries again.
                                            if (!TextUtils.isEmpty(refreshToken.getRefreshToken())) {
                                                LogDispatcher.info("gamesdk_Request", "刷新token成功");
                                                // 新的token，每天尝试刷新1次
                                                saveToken(refreshToken.getRefreshToken());
                                                // Written only after a token is saved, which marks
                                                // today as done.
                                                DebugUtils.putLong("key_last_refresh_token", System.currentTimeMillis());

                                                // The payload in a refresh response is optional; an
                                                // empty one leaves the stored payload as it is.
                                                if (!TextUtils.isEmpty(refreshToken.getRestorePayload())) {
                                                    saveRestorePayload(refreshToken.getRestorePayload());
                                                    RestorePayloadListener restorePayloadListener = GlobalConfig.getStorageProvider();
                                                    if (restorePayloadListener != null) {
                                                        // 游戏侧可能会保存恢复载荷
                                                        restorePayloadListener.onRestorePayloadReceived(refreshToken.getRestorePayload());
                                                    }
                                                }
                                            } else {
                                                new ReportClient().report(2, 2, "请求到的数据为空");
                                            }
                                        } else {
                                            LogDispatcher.error("gamesdk_Request", "刷新token失败，ret：" + ret);
                                            new ReportClient().report(2, 3, "请求异常");
                                        }
                                    } else {
                                        LogDispatcher.error("gamesdk_Request", "刷新token数据异常");
                                        new ReportClient().report(2, 1, "请求失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogDispatcher.error("gamesdk_Request", "请求刷新token接口异常了：", e);
                                    new ReportClient().report(2, 3, "请求异常");
                                }
                            });
                } else {
                    LogDispatcher.info("gamesdk_Request", "performRefreshToken error and url: " + url);
                }
            } else {
                LogDispatcher.info("gamesdk_Request", "今天刷新token已完成");
            }
        }
    }

    /**
     * 请求第三方登录信息
     */
    private void authLogin() {
        LogDispatcher.info("gamesdk_Request", "开始AuthLogin");
        String url = LoginUrls.authLoginUrl;
        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
            String json = buildCommonJson();
            Headers headers = buildHeaders(json);
            HttpUtils.enqueueRequest(url, headers, RequestBody.create(HttpUtils.OCTET_STREAM_TYPE,json),
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String content) {
                            LoginInfoBean loginInfo = new Gson().fromJson(content, LoginInfoBean.class);
                            if (loginInfo.getRespCommon() != null) {
                                int ret = loginInfo.getRespCommon().getRet();
                                if (ret == 0) {
                                    LogDispatcher.info("gamesdk_Request", "AuthLogin成功");
                                    // A success code with an empty token is reported as empty data
                                    // and does not go to updateLoginInfo.
                                    if (loginInfo.getUserInfo() != null && !loginInfo.getUserInfo().getToken().isEmpty()) {
                                        // 保存用户信息
                                        updateLoginInfo(loginInfo);
                                    } else {
                                        LogDispatcher.info("gamesdk_Request", "performAuthLogin，token为空");
                                        new ReportClient().report(4, 2, "请求到的数据为空");
                                    }
                                } else {
                                    LogDispatcher.error("gamesdk_Request", "AuthLogin失败，ret：" + ret);
                                    new ReportClient().report(4, 1, "请求失败");
                                }
                            } else {
                                LogDispatcher.error("gamesdk_Request", "AuthLogin数据异常");
                                new ReportClient().report(4, 3, "请求异常");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogDispatcher.error("gamesdk_Request", "请求AuthLogin接口异常了：", e);
                            new ReportClient().report(4, 3, "请求异常");
                        }
                    });
        } else {
            LogDispatcher.info("gamesdk_Request", "performAuthLogin error and url: " + url);
        }
    }


    /**
     * 保存token
     *
     * @param token token
     */
    private void saveToken(final String token) {
        // Changes the in-memory user in place if there is one, and always updates the cache.
        if (getUserInfo() != null) {
            getUserInfo().setToken(token);
        }
        DebugUtils.putString("key_biz_token_cache", token);
    }


    /**
     * 保存恢复载荷
     *
     * @param restorePayload restorePayload
     */
    private void saveRestorePayload(final String restorePayload) {
        if (getUserInfo() != null) {
            getUserInfo().setRestorePayLoad(restorePayload);
        }
        DebugUtils.putString("key_restore_payload_cache", restorePayload);
    }


    /**
     * The stored payload wins over the one held from before init. Example: stored empty and held
     * "P" gives "P" and writes "P" to the cache; both empty gives "".
     */
    private String getTrulyRestorePayload() {
        String restorePayLoad = getRestorePayload();
        LogDispatcher.info("gamesdk_Request", "getTrulyRestorePayload restorePayLoad empty: " + TextUtils.isEmpty(restorePayLoad) + " tmpRestorePayLoad empty: " + TextUtils.isEmpty(tmpRestorePayload));
        if (!TextUtils.isEmpty(restorePayLoad)) {
            return restorePayLoad;
        }
        if (!TextUtils.isEmpty(tmpRestorePayload)) {
            // tmpRestorePayload is not cleared, so later calls find the cached copy first.
            saveRestorePayload(tmpRestorePayload);
            return tmpRestorePayload;
        }
        return "";
    }

    // 以下为实现方法
    private Headers buildHeaders(String content) {
        final Headers.Builder builder = new Headers.Builder();

        // 请求体的签名，由native层计算
        final String md5Sec = gpvm.stringFromJNI(content, content.length());
        // The appended text is the literal "ACCESS_KEY_SECRET", not a value looked up at run time.
        final String accessKey = GlobalConfig.getAppKey() + ":" + "ACCESS_KEY_SECRET";

        builder.add("X-Md5-Secret", md5Sec);
        builder.add("X-Access-Key", accessKey);
        builder.add("X-Ts", currentTimestamp());
        builder.add("X-Cf-Appid", GlobalConfig.getAppKey());
        builder.add("X-Cf-Uid", Long.toString(GlobalConfig.getGameVersion()));
        return builder.build();
    }

    private String buildCommonJson() {
        CommonParams common = new CommonParams();
        // Wraps the common fields under a single key, for example {"common":{…}}, and this string
        // is used both as the body and as the input to the signature.
        return "{\"common\":" + common.toJson() + "}";
    }

    private String currentTimestamp() {
        // Whole seconds, rounded down; for example 12345678 ms gives "12345".
        return Long.toString(System.currentTimeMillis() / 1000L);
    }

}
