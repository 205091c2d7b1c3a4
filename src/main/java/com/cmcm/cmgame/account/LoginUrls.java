/*
 * Forms the three login endpoint URLs by adding fixed paths to GlobalConfig.getChannel(),
 * evaluated once when the interface initializes.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.GlobalConfig;

public interface LoginUrls {
    // 游客登录
    String touristLoginUrl = GlobalConfig.getChannel() +  "/xyx_sdk/user/tourist_login" ;
    // 刷新token
    String refreshTokenUrl = GlobalConfig.getChannel() + "/xyx_sdk/user/refresh_token";
    // 授权登录
    String authLoginUrl = GlobalConfig.getChannel() + "/xyx_sdk/user/auth_login";
}
