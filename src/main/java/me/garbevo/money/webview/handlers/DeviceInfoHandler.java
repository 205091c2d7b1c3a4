/*
 * Answers a bridge request for device details by replying, through the callback, with one response
 * tagged with the request's callbackId. The response carries hardware and install identifiers, the
 * channel code, the Android version and the OAID as named fields.
 */
package me.garbevo.money.webview.handlers;

import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.QKApplication;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.AppInfo2;
import me.garbevo.money.util.DeviceInfo;

import org.json.JSONObject;

public class DeviceInfoHandler extends BaseMessageHandler implements MessageHandler {

    @Override
    public void handle(JSONObject data, final Callback callback) {
        String callbackId = getStringValueByField(data, "callbackId");

        String szlmCdid = AppConfig.getSzlmDeviceId();
        // A null or empty id is sent as an empty string, so this field is never null in the
        // response.
        if (TextUtils.isEmpty(szlmCdid)) {
            szlmCdid = "";
        }

        // Without a callback, none of the device values below are read.
        if (callback != null) {
            callback.onCallback(DeviceInfoHandler.makeResponseWithResults(callbackId,
                    "imei", DeviceInfo.getImei(),
                    "mac", DeviceInfo.getMac(),
                    "androidid", DeviceInfo.getAndroidId(),
                    "uuid", DeviceInfo.getUUID(),
                    "referer_code", AppInfo2.getChannel(),
                    "szlm_cdid", szlmCdid,
                    "upid", DeviceInfo.getDeviceId(QKApplication.getContext()),
                    "android_sysv", DeviceInfo.getAndroidVersion(),
                    "oaid", AppConfig.getOaid()));
        }
    }

}
