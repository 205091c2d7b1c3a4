/*
 * Turns the AuthnHelper token callback into the SDK's JSON result. It cancels the owner's timer
 * and ignores empty results or results after release. While the owner's state is 1 it sends either
 * a VaildRequest built from the token to onTokenSuccess or a TokenFailRet to onTokenFailed.
 */
package com.dorsarix.phonenumberauthsdk.gatewayauth.cmcc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.TokenFailRet;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.VaildRequest;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.DeviceInfo;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.Logger;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;

final class CmccTokenListener implements TokenListener {
    final CmccAuth owner;

    CmccTokenListener(CmccAuth owner) {
        this.owner = owner;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {

        // Cancelling is wrapped so that a failure here cannot stop the result from being handled.
        try {
            if (owner.timer != null) {
                owner.timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty result, or one that arrives after release, returns with no callback at all.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString()) || owner.listener == null) {
            return;
        }
        Logger.info("cmcc：getAccessCode:" + jsonObject.toString());
        if (owner.state == 1) {
            String resultCode = null;
            try {
                // A missing resultCode throws here and leaves resultCode null, which takes the
                // failure branch with a null code.
                resultCode = jsonObject.getString("resultCode");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Only "103000" counts as success. If that code arrives without a non-empty token,
            // neither callback fires.
            if (!TextUtils.isEmpty(resultCode) && resultCode.equals("103000")) {
                if (jsonObject.has("token")) {
                    owner.token = jsonObject.optString("token");
                    if (!TextUtils.isEmpty(owner.token)) {
                        VaildRequest vaildRequest = new VaildRequest();
                        // The vendor key is appended after a pipe, so token "abc" becomes
                        // "abc|cm_zyhl".
                        vaildRequest.setAccessCode(owner.token + "|cm_zyhl");
                        vaildRequest.setDeviceType(DeviceInfo.getDeviceModel());
                        vaildRequest.setOsType("android");
                        vaildRequest.setVendor_key("cm_zyhl");
                        owner.listener.onTokenSuccess(JSON.toJSONString(vaildRequest));
                    }
                }
            } else {
                //获得失败的信息
                TokenFailRet tokenFailRet = new TokenFailRet();
                tokenFailRet.setVendorName("CMCC");
                tokenFailRet.setCode(resultCode);
                // The whole vendor JSON goes into the message, so the caller sees the raw reply.
                tokenFailRet.setMsg("CMCC 获得的手机授权码失败：" + jsonObject.toString());
                owner.listener.onTokenFailed(JSON.toJSONString(tokenFailRet));
            }
        }

    }
};
