/*
 * Converts UniAuthHelper's string result into the SDK callback. It reads accessCode from the JSON
 * and reports a VaildRequest on success, or a TokenFailRet carrying the raw result on failure.
 */
package com.dorsarix.phonenumberauthsdk.gatewayauth.cucc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.DeviceInfo;
import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.Logger;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.TokenFailRet;
import com.dorsarix.phonenumberauthsdk.gatewayauth.model.VaildRequest;
import com.unicom.xiaowo.verify.ResultListener;

import org.json.JSONObject;

final class CuccResultListener implements ResultListener {
    final CuccAuth owner;


    CuccResultListener(CuccAuth owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(String result) {
        // This is logged before the release check, so late results still appear in the log.
        Logger.info("cucc：getAccessCode:" + result);
        // A result that arrives after release has no listener left to tell.
        if (owner.listener == null) {
            return;
        }
        try {
            // Text that is not a JSON object throws and is treated as having no access code. A
            // missing key gives an empty string from optString, which has the same outcome.
            JSONObject jsonObject = new JSONObject(result);
            // The code is stored on the owner, so each result overwrites the previous one.
            owner.accessCode = jsonObject.optString("accessCode");
        } catch (Exception e) {
            owner.accessCode = null;
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(owner.accessCode)) {
            VaildRequest vaildRequest = new VaildRequest();
            // For example, access code "xyz" is sent as "xyz|cu_xw".
            vaildRequest.setAccessCode(owner.accessCode + "|cu_xw");
            vaildRequest.setDeviceType(DeviceInfo.getDeviceModel());
            vaildRequest.setOsType("android");
            vaildRequest.setVendor_key("cu_xw");
            owner.listener.onTokenSuccess(JSON.toJSONString(vaildRequest));
        } else {
            //获得失败的信息
            TokenFailRet tokenFailRet = new TokenFailRet();
            tokenFailRet.setVendorName("CUCC");
            tokenFailRet.setMsg("CUCC 获得的手机授权码失败：" + result);
            owner.listener.onTokenFailed(JSON.toJSONString(tokenFailRet));
        }
    }

}
