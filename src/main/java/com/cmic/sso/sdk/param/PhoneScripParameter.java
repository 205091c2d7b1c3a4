/*
 * Builds a two-layer request form. The inner info object carries the app fields and their
 * signature. Its JSON is encrypted with privateKey through RequestCipher and placed under reqdata,
 * next to the interface version, version and key id. The info's sign must be set before the outer
 * toJson runs, because that call captures the info JSON at that moment. Any failure inside toJson
 * is logged, and the partly filled object is still returned.
 */
package com.cmic.sso.sdk.param;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.utils.CryptoUtils;
import com.cmic.sso.sdk.utils.RequestCipher;

import org.json.JSONObject;

/**
 * 获取取号凭证参数类
 */
public class PhoneScripParameter extends BaseRequestParameter {

    public String interfaceVersion;
    public String version;
    public String keyId;
    public PhoneScripInfo scripInfo;
    //用于加密reqdata的私钥
    public String privateKey;

    @Override
    public JSONObject toJson() {
        JSONObject param = new JSONObject();
        try {
            param.put("interfacever", interfaceVersion);
            param.put("ver", version);
            param.put("keyid", keyId);

            // A null scripInfo throws here and is caught below. The result then lacks reqdata but
            // keeps the three plain keys.
            JSONObject spiInfo = scripInfo.toJson();
            param.put("reqdata", RequestCipher.encrypt(privateKey, spiInfo.toString()));
        } catch (Throwable e) {
            if (SdkConfig.logger != null) {
                SdkConfig.logger.error("GetPhoneScripParameter", "have exception", e);
            }
        }

        return param;
    }

    public static class PhoneScripInfo {

        public String ver;
        public String sdkVersion;
        public String appid;
        public String extraParam;
        public String clientType;
        public String ext;
        public String msgid;
        public String extraInfo;
        public String imei;
        public String imsi;
        private String tokenA;
        private String tokenC;
        private String tokenB;
        public String privateKey;
        private String expandParams;
        public String timestamp;
        public String capaid;
        public String capaidTime;
        public String scene;
        public String sign;

        /**
         * 按固定顺序拼接各字段与appKey，以appKey前16位作为密钥加密
         * @param appKey appKey
         * @return 签名
         */
        public String encryptSign(String appKey) {
            // The concatenation order is fixed. The private token fields and expandParams are
            // never assigned in this class, so the tokens join as the text null.
            String params = ver + sdkVersion + appid + extraParam + tokenA + privateKey + extraInfo + imei + imsi
                    + tokenB + tokenC + ext + clientType + msgid + timestamp + appKey + capaid + capaidTime + scene;
            // appKey must be at least 16 characters, or substring throws; a null key throws
            // NullPointerException. For example, a 32-character key uses only its first 16
            // characters as the cipher key.
            return CryptoUtils.encrypt(params, appKey.substring(0, 16));
        }

        @Override
        public String toString() {
            return toJson().toString();
        }

        /**
         * 转换json格式
         */
        public JSONObject toJson() {
            // Only some fields are sent. extraParam, extraInfo, imei, imsi, ext, the tokens and
            // privateKey feed the signature but do not appear in this JSON.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ver", ver);
                jsonObject.put("sdkver", sdkVersion);
                jsonObject.put("appid", appid);
                jsonObject.put("clienttype", clientType);
                jsonObject.put("expandparams", expandParams);
                jsonObject.put("msgid", msgid);
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("capaid", capaid);
                jsonObject.put("capaidTime", capaidTime);
                jsonObject.put("scene", scene);
                jsonObject.put("sign", sign);
            } catch (Throwable e) {
                if (SdkConfig.logger != null) {
                    SdkConfig.logger.error("GetPhoneScripParameter", "have exception", e);
                }
            }
            return jsonObject;
        }

    }

}
