/*
 * Tells the JavaScript side whether a given package appears in the app lists returned by
 * AppInfoManager, replying "inrunning" as 1 or 0. isPkgRunning refreshes the two shared lists
 * through a callback and then searches user apps before system apps.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.app.datacollect.AppInfoManager;
import com.app.datacollect.impl.AppInfoCallBack;
import com.app.datacollect.obj.AppInfo;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RunningAppHandler extends BaseMessageHandler implements MessageHandler {

    private static String TAG = "e";

    private Context context;
    private List<AppInfo> appInfos = new ArrayList<>();
    private List<AppInfo> systemAppInfos = new ArrayList<>();

    public RunningAppHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        JSONObject raw = getData(data);
        String callbackId = getStringValueByField(data, "callbackId");

        // A message without "pkg" gets no reply at all, while an empty pkg replies 0 without
        // querying.
        if (raw.has("pkg")) {
            String pkg = getStringValueByField(raw, "pkg");
            boolean run = false;
            if (!TextUtils.isEmpty(pkg)) {
            	run = isPkgRunning(pkg);
            }

            if (callback != null) {
                callback.onCallback(makeResponseWithResults(callbackId, new Object[]{"inrunning", run?1:0}));
            }
        }
    }

    /**
     * Marked synchronized because each call clears and replaces the two list fields, which are
     * shared instance state; concurrent calls would otherwise read each other's lists.
     */
    public synchronized  boolean isPkgRunning(String pkg) {
        if (appInfos != null) {
            appInfos.clear();
        }
        if (systemAppInfos != null) {
            systemAppInfos.clear();
        }

        AppInfoManager.getInstance(context).getAppInfo(context, new AppInfoCallBack() {
            @Override
            public void callback(ResultType type, List<AppInfo> userList, List<AppInfo> systemList) {
                appInfos = userList;
                systemAppInfos = systemList;
            }
        });

        // The scan uses the lists the callback has assigned by the time getAppInfo returns; a
        // match in the user list returns early and skips the system list.
        if (!TextUtils.isEmpty(pkg)) {
            for (int i = 0; i < appInfos.size(); i++) {
                AppInfo info = appInfos.get(i);
                if (info != null && pkg.equals(info.getPkgName())) {
                    return true;
                }
            }

            if (systemAppInfos != null && !systemAppInfos.isEmpty()) {
                for (int i = 0; i < systemAppInfos.size(); i++) {
                    AppInfo info = systemAppInfos.get(i);
                    if (info != null && pkg.equals(info.getPkgName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
