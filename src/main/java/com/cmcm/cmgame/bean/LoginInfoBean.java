package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the guest and auth logins.
 */
public class LoginInfoBean {
    @SerializedName("resp_common")
    private RespCommon respCommon;
    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public RespCommon getRespCommon() {
        return respCommon;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
