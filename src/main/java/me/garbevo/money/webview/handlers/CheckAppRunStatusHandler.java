/*
 * Tells the web page whether a package name appears in the app lists that AppInfoManager returns.
 * handle reads "pkg" and replies with "inrunning" as 1 or 0. isPackageRunning clears the two
 * shared lists and asks AppInfoManager to refill them through a callback. It then searches both
 * lists for an exact name match.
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

public class CheckAppRunStatusHandler extends BaseMessageHandler implements MessageHandler {
    private Context context;
    /**
     * Shared with the AppInfoCallBack, which replaces both list references instead of filling
     * these instances.
     */
    private List<AppInfo> appInfoList = new ArrayList<>();
    private List<AppInfo> otherAppInfoList = new ArrayList<>();
    private static String TAG = "e";

    public CheckAppRunStatusHandler(Context context) {
        this.context = context;
    }

    /**
     * 返回true：应用正在运行中
     * 返回false：应用没有在运行
     * @param pkgName
     * @return
     */
    public synchronized boolean isPackageRunning(String pkgName) {
        // synchronized keeps two lookups from clearing and replacing the shared lists under each
        // other.
        if (appInfoList != null) {
            appInfoList.clear();
        }
        if (otherAppInfoList != null) {
            otherAppInfoList.clear();
        }
        // The search reads the lists as they stand once getAppInfo returns, so it sees new results
        // only if the callback has already run; otherwise the just-cleared lists yield false.
        AppInfoManager.getInstance(context).getAppInfo(context, new AppInfoCallBack() {
            @Override
            public void callback(AppInfoCallBack.ResultType type, List<AppInfo> appList, List<AppInfo> others) {
                appInfoList = appList;
                otherAppInfoList = others;
            }
        });
        // An empty or null name returns false, but only after the lookup has been requested.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        for (int i = 0; i < appInfoList.size(); i++) {
            AppInfo info = appInfoList.get(i);
            if (info != null) {
                String pkg = info.getPkgName();
                if (pkgName.equals(pkg)) {
                    return true;
                }
            }
        }
        // A null or empty second list ends the search with false.
        if (otherAppInfoList == null || otherAppInfoList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < otherAppInfoList.size(); i++) {
            AppInfo info = otherAppInfoList.get(i);
            if (info != null) {
                String pkg = info.getPkgName();
                if (pkgName.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handle(JSONObject json, Callback callback) {
        JSONObject data = getData(json);
        final String callbackId = getStringValueByField(json, "callbackId");
        // Without a "pkg" field no reply is sent; an empty value replies 0 without a lookup.
        if (data.has("pkg")) {
            final String pkg = getStringValueByField(data, "pkg");
            boolean result = false;
            if (!TextUtils.isEmpty(pkg)) {
                result = isPackageRunning(pkg);
            }
            int state = result ? 1 : 0;
            if (callback != null) {
                callback.onCallback(makeResponseWithResults(callbackId, "inrunning", state));
            }
        }
    }
}
