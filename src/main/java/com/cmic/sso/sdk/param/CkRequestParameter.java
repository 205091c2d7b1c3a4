/*
 * Holds the fields of a ck token request, signs them with an app key, and renders them as a flat
 * JSON object. Callers fill the public fields first and call generateSign last, so the signature
 * covers the final values. They then send the output of toJson.
 */
package com.cmic.sso.sdk.param;

import com.cmic.sso.sdk.SdkConfig;

import org.json.JSONObject;

public class CkRequestParameter extends BaseRequestParameter {

    public String ver;
    public String interfaceVersion;
    public String sdkVersion;
    public String appid;
    public String timestamp;
    public String msgid;
    public String keyid;
    public String sign;

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * 转换json格式
     */
    @Override
    public JSONObject toJson() {
        // JSON keys differ from the field names; for example, interfaceVersion goes out as
        // interfacever. A null field is dropped by JSONObject.put rather than written.
        JSONObject param = new JSONObject();
        try {
            param.put("ver", ver);
            param.put("interfacever", interfaceVersion);
            param.put("sdkver", sdkVersion);
            param.put("appid", appid);
            param.put("msgid", msgid);
            param.put("timestamp", timestamp);
            param.put("sign", sign);
            param.put("keyid", keyid);
        } catch (Throwable e) {
            if (SdkConfig.logger != null) {
                SdkConfig.logger.error("CkRequestParameter", "have exception", e);
            }
        }
        return param;
    }

    /**
     * sign的组装方式为：
     * ver+sdkVersion+appid+msgid+keyid+timestamp+appKey 拼接后取摘要
     * @param appKey appKey
     * @return 签名
     */
    public String generateSign(String appKey) {
        // The digest covers this exact string, so reordering the parts changes sign. A null field
        // joins as the text null; for example, a missing keyid adds those four letters.
        String params = ver + sdkVersion + appid + msgid + keyid + timestamp + appKey;
        return hash(params);
    }
}
