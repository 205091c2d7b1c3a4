/*
 * Bridges a page's ad-monitoring message to a native tracking call, but only when AppConfig's ad
 * switch is on. It reads advertType and monitoringType from the message data and builds a click or
 * impression URL on HOST_URL from them. It then passes that URL to DeviceIdUtils.doMMAMonitoring
 * on the UI thread. The callback gets status 1 as soon as the work is posted, so the reply does
 * not reflect whether monitoring succeeded. The Context must be an Activity, because it is cast to
 * one for runOnUiThread.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Context;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import org.json.JSONObject;

import me.garbevo.money.http.OkHttpApi;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.DeviceIdUtils;

public class AdMonitorHandler extends BaseMessageHandler implements MessageHandler {

    private static String TAG = "n";
    private static final String HOST_URL = "https://bilu.com/mon-api/";
    private static final String SHIWAN_TYPE = "0";
    private static final String CHOUJIANG_TYPE = "1";
    private Context context;
    private OkHttpApi httpClient;
    public String callbackId;

    public AdMonitorHandler(Context context) {
        this.context = context;
        this.httpClient = new OkHttpApi();
    }
    @Override
    public void handle(final JSONObject json, Callback callback) {
        // When the switch is off the method returns before the callback, so the page gets no reply
        // at all.
        if (!AppConfig.getAdSwitch()){
            return;
        }
        callbackId = getStringValueByField(json, "callbackId");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String advertType = "";
                String monitoringType = "";
                String jtaid = "";
                String httpUrl = "";
                JSONObject data = getData(json);

                // jtaid stays empty when advertType is missing or is neither "0" nor "1"; the URL
                // then ends in "jtaid=".
                if (data.has("advertType")) {
                    advertType = getStringValueByField(data, "advertType");
                    if (advertType.equals(SHIWAN_TYPE)) {
                        jtaid = "YOUR_SHIWAN_JTAID";
                    } else if(advertType.equals(CHOUJIANG_TYPE)) {
                        jtaid = "YOUR_CHOUJIANG_JTAID";
                    }
                }

                if (data.has("monitoringType")) {
                    monitoringType = getStringValueByField(data, "monitoringType");
                    // For example, "click" with advertType "1" gives HOST_URL + "clk?jtaid=" + the
                    // second jtaid. Any other monitoringType leaves httpUrl empty, and the empty
                    // value is still passed on.
                    if (monitoringType.equals("click")) {
                        httpUrl = HOST_URL+"clk?jtaid="+jtaid;
                    } else if (monitoringType.equals("expose")) {
                        httpUrl = HOST_URL+"imp?jtaid="+jtaid;
                    }
                }

                // Exceptions are caught and printed here so they cannot escape the runnable on the
                // UI thread.
                try {
                    DeviceIdUtils.doMMAMonitoring(context, httpClient, advertType, monitoringType, httpUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (callback != null) {
            String status = makeResponseWithResults(callbackId,  "status", 1);
            callback.onCallback(status);
        }
    }
}
