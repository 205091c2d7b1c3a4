/*
 * Base for request forms. Subclasses turn themselves into JSON for sending, and hash strings
 * through CryptoUtils.digest.
 */
package com.cmic.sso.sdk.param;

import com.cmic.sso.sdk.utils.CryptoUtils;

import org.json.JSONObject;

/**
 * 网络请求统一接口类
 */
public abstract class BaseRequestParameter {

    public abstract JSONObject toJson();

    protected String hash(String src) {
        return CryptoUtils.digest(src);
    }
}
