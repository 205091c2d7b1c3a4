/*
 * Assembles the two request forms from a Bundle of caller values and posts them through
 * HttpRequester. Outcomes reach a single ResultCallback as a result code, a description and a JSON
 * object. Each request gets a fresh msgid and timestamp and is signed with the Bundle's appkey. It
 * then goes through sendRequest, which checks connectivity first and reports a local error code
 * instead of sending when offline. The Context given to the constructor is the one used for the
 * network check and the send.
 */
package com.cmic.sso.sdk.request;

import android.content.Context;
import android.os.Bundle;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.param.BaseRequestParameter;
import com.cmic.sso.sdk.param.CkRequestParameter;
import com.cmic.sso.sdk.param.PhoneScripParameter;
import com.cmic.sso.sdk.utils.CryptoUtils;
import com.cmic.sso.sdk.utils.HttpRequester;
import com.cmic.sso.sdk.utils.NetworkUtils2;

import org.json.JSONObject;

public class AuthRequestSender {
    private Context context;

    public AuthRequestSender(Context context) {
        this.context = context;
    }

    public void requestPhoneScrip(Context context, Bundle params, ResultCallback callback) {
        // Bundle keys read by this method: privateKey, networktype (0 when absent, per
        // Bundle.getInt), authtype, appid, capaid, capaidTime, scene, appkey, keyid and traceId.
        String privateKey = params.getString("privateKey");
        int networktype = params.getInt("networktype");
        String token = params.getString("authtype");
        //取号请求参数
        PhoneScripParameter phoneScrip = new PhoneScripParameter();

        PhoneScripParameter.PhoneScripInfo scripInfo = new PhoneScripParameter.PhoneScripInfo();
        scripInfo.ver = "1.0";
        scripInfo.sdkVersion = "mobile_auth_android_6.6.4.180717";
        scripInfo.appid = params.getString("appid");
        scripInfo.clientType = "0";
        scripInfo.msgid = CryptoUtils.getMsgId();
        scripInfo.timestamp = CryptoUtils.getTimestamp();
        //能力ID
        scripInfo.capaid = params.getString("capaid");
        //能力ID对应的时间戳
        scripInfo.capaidTime = params.getString("capaidTime");
        //场景值
        scripInfo.scene = params.getString("scene");
        // Computed after the other info fields are set, because encryptSign reads them. The appkey
        // value must have at least 16 characters.
        scripInfo.sign = scripInfo.encryptSign(params.getString("appkey"));

        phoneScrip.privateKey = privateKey;
        phoneScrip.interfaceVersion = "1.0";
        phoneScrip.version = "1.0";
        phoneScrip.keyId = params.getString("keyid");
        phoneScrip.scripInfo = scripInfo;
        boolean isRelease;
        String traceId = params.getString("traceId");
        // authtype must be present, or equals throws NullPointerException. For example,
        // networktype 3 with authtype "3" gives isRelease true, while networktype 1 with "3" gives
        // false.
        if (networktype == 3 && token.equals("3")) {
            isRelease = true;
        } else {
            isRelease = false;
        }

        sendRequest("http://www.cmpassport.com/unisdk/alipay/getpsAndToken", phoneScrip, isRelease, traceId, callback);
    }

    /**
     * Unlike requestPhoneScrip, this form is sent as plain signed JSON, and isRelease is always
     * false.
     */
    public void requestCkToken(Bundle params, ResultCallback callback) {
        //获取请求取号凭证表单
        CkRequestParameter ckRequest = new CkRequestParameter();
        ckRequest.ver = "1.0";
        ckRequest.interfaceVersion = "2.0";
        ckRequest.sdkVersion = "mobile_auth_android_6.6.4.180717";
        ckRequest.appid = params.getString("appid");
        ckRequest.msgid = CryptoUtils.getMsgId();
        ckRequest.timestamp = CryptoUtils.getTimestamp();
        ckRequest.keyid = params.getString("keyid");
        // Set last, because generateSign reads ver, sdkVersion, appid, msgid, keyid and timestamp.
        ckRequest.sign = ckRequest.generateSign(params.getString("appkey"));

        sendRequest("https://www.cmpassport.com/unisdk/rs/ckRequest", ckRequest, false, params.getString("traceId"), callback);
    }

    public <T extends BaseRequestParameter> void sendRequest(String urlPrefix, T param, boolean isRelease, String traceId, final ResultCallback callback) {
        // A state of 0 is treated as offline; any other value lets the request go out.
        boolean isNetworkAvailable = NetworkUtils2.getNetworkState(context) != 0;
        if (!isNetworkAvailable) {
            JSONObject object = new JSONObject();
            try {
                // The offline result is built locally with code 102101, so callers get the same
                // resultCode and desc shape as a server reply.
                object.put("resultCode", "102101");
                object.put("desc", "网络未连接");
            } catch (Throwable e) {
                if (SdkConfig.logger != null) {
                    SdkConfig.logger.error("BaseRequest", "have exception", e);
                }
            }
            if (callback != null) {
                callback.onResult("102101", "网络未连接", object);
            } else {
                if (SdkConfig.logger != null) {
                    SdkConfig.logger.error("BaseRequest", "callback is null", null);
                }
            }
        } else {
            // HttpRequester hands the raw reply text to onSuccess and reports failures through
            // onError with its own code and message.
            HttpRequester.ResponseListener listener = new HttpRequester.ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Non-JSON text throws here and is reported as 102506. So is any exception
                        // thrown by the callback itself, which means the callback can be called a
                        // second time with that code.
                        JSONObject resultJson = new JSONObject(result);
                        if (callback != null) {
                            // A missing resultCode or desc becomes an empty string through
                            // optString.
                            callback.onResult(resultJson.optString("resultCode"), resultJson.optString("desc"), resultJson);
                        } else {
                            if (SdkConfig.logger != null) {
                                SdkConfig.logger.error("BaseRequest", "callback is null", null);
                            }
                        }
                    } catch (Throwable e) {
                        if (SdkConfig.logger != null) {
                            SdkConfig.logger.error("BaseRequest", "have exception", e);
                        }
                        onError("102506", "请求出错了");
                    }
                }

                @Override
                public void onError(String code, String resultMsg) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("resultCode", code);
                        object.put("desc", resultMsg);
                    } catch (Throwable e) {
                        if (SdkConfig.logger != null) {
                            SdkConfig.logger.error("BaseRequest", "have exception", e);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(code, resultMsg, object);
                    } else {
                        if (SdkConfig.logger != null) {
                            SdkConfig.logger.error("BaseRequest", "callback is null", null);
                        }
                    }
                }
            };
            HttpRequester requester = new HttpRequester();
            // The body is the form's JSON text; isRelease and traceId are passed along unchanged.
            requester.send(urlPrefix, param.toJson().toString(), isRelease, context, listener, traceId);
        }
    }
}
