package me.garbevo.money.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.app.datacollect.AppInfoManager;
import com.app.datacollect.impl.AppInfoCallBack;
import com.app.datacollect.obj.AppInfo;

import java.util.List;

/** Collects the running apps once through the data-collect module, logs them and stops. */
public class AppDataCollectorImpl extends Service {
    private static final String TAG = "AppDataCollectorImpl";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        AppInfoManager.getInstance(this).getAppInfo(this, new AppInfoCallBack() {
            @Override
            public void callback(ResultType type, List<AppInfo> userApps, List<AppInfo> systemApps) {
                Log.d(TAG, type + ": " + userApps.size() + " user apps, " + systemApps.size() + " system apps running");
            }
        });
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
