/*
 * Returns device and install identifiers to the web page in one bridge reply. These are IMEI, MAC,
 * Android ID, UUID, channel code, the szlm device id, a device id, the Android version and OAID,
 * each under the key the page reads.
 */
package me.garbevo.money.webview.handlers;

import android.text.TextUtils;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.QKApplication;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.AppConfigLoader;
import me.garbevo.money.util.DeviceUtil;

import org.json.JSONObject;

public class EnvHandler extends BaseMessageHandler implements MessageHandler {


    public EnvHandler() {

    }

    @Override
    public void handle(JSONObject json, Callback callback) {
        final String callbackId = getStringValueByField(json, "callbackId");
        String szlm_device_id = ApiUrls.getSzlmDeviceId();
        // A null or empty szlm id is sent as an empty string; the other values go out exactly as
        // their helpers return them.
        if (TextUtils.isEmpty(szlm_device_id)) {
            szlm_device_id = "";
        }
        if (callback != null) {
            callback.onCallback(makeResponseWithResults(callbackId,
                    "imei", DeviceUtil.getImei(),
                    "mac", DeviceUtil.getMac(),
                    "androidid", DeviceUtil.getAndroidId(),
                    "uuid", DeviceUtil.getUUID(),
                    "referer_code", AppConfigLoader.getChannel(),
                    "szlm_cdid", szlm_device_id,
                    "upid", DeviceUtil.getDeviceId(QKApplication.getContext()),
                    "android_sysv", DeviceUtil.getAndroidVersion(),
                    "oaid", ApiUrls.getOaid()
            ));
        }
    }
}
