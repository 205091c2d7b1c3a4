package com.app.datacollect;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.datacollect.impl.AppInfoCallBack;
import com.app.datacollect.obj.AppInfo;
import com.app.datacollect.utils.AppManagerUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps running now, split into user and system apps: the app processes the system reports and, with usage
 * access, the apps used in the last minute. Answers at once on the caller's thread.
 */
public class AppInfoManager {
    private static final long RECENT_MS = 60 * 1000L;
    private static AppInfoManager instance;

    private AppInfoManager() {
    }

    public static synchronized AppInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoManager();
        }
        return instance;
    }

    public void getAppInfo(Context context, AppInfoCallBack callBack) {
        List<AppInfo> user = new ArrayList<>();
        List<AppInfo> system = new ArrayList<>();
        AppInfoCallBack.ResultType result = AppInfoCallBack.ResultType.SUCCESS;
        try {
            PackageManager pm = context.getPackageManager();
            for (String pkg : runningPackages(context)) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? system : user).add(new AppInfo(pkg, true));
                } catch (PackageManager.NameNotFoundException e) {
                    // a process that belongs to no installed package
                }
            }
        } catch (Exception e) {
            result = AppInfoCallBack.ResultType.FAILURE;
        }
        callBack.callback(result, user, system);
    }

    private static Set<String> runningPackages(Context context) {
        Set<String> packages = new LinkedHashSet<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                } else {
                    packages.add(process.processName);
                }
            }
        }
        if (AppManagerUtils.hasPermission(context)) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - RECENT_MS, now);
            if (stats != null) {
                for (UsageStats s : stats) {
                    if (s.getLastTimeUsed() >= now - RECENT_MS) {
                        packages.add(s.getPackageName());
                    }
                }
            }
        }
        return packages;
    }
}
