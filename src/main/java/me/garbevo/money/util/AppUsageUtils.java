/*
 * Helpers for the usage-access permission and for other packages: open the usage-access settings
 * screen, check whether access is granted, read usage stats for the last ten seconds, test whether
 * a package is installed or in front, and launch a package or an APK installer. Every method
 * shares one Context read once from QKApplication when the class loads, so that context must
 * already exist before first use. The public methods catch exceptions, log them under TAG and
 * return false, zero or an empty list instead of throwing. The callback form of isGranted reports
 * through PermissionCallback codes, while the no-argument form delegates to AppManagerUtils.
 */
package me.garbevo.money.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.app.datacollect.impl.AppInfoCallBack;
import com.app.datacollect.obj.AppInfo;
import com.app.datacollect.utils.AppManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.QKApplication;

/**
 * 处理应用使用情况
 */

public class AppUsageUtils {
    private static String TAG = "v";

    /**
     * Captured once at class initialization; if QKApplication has no context yet, this stays null,
     * and methods that use it fall into their catch blocks or, in isNoOption, return false.
     */
    private static Context context = QKApplication.getContext();

    /**
     * Request code for startActivityForResult, so the calling activity can recognise the return
     * from the settings screen in onActivityResult.
     */
    public final static int ACCESS_SETTINGS = 1000;

    /**
     * 打开具有查看应用情况权限的页面
     */
    public static boolean gotoGrant(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // True means only that the screen was started, not that the user granted access; a
            // device with no matching activity throws, and the method returns false.
            activity.startActivityForResult(intent, ACCESS_SETTINGS);

            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return false;
    }

    /**
     * 权限检测结果回调
     */
    public interface PermissionCallback {
        int RESULT_APPS_GET_RUNNING = 3;
        int RESULT_NO_NEED_PERMISSION = 0;
        int RESULT_NO_SETTTING_PERMISSION = 1;
        int RESULT_PERMISSION = 2;

        void onResult(boolean pGranted, int result);
    }

    /**
     * 检测应用获取运行时间的权限是否授予
     */
    public static void isGranted(PermissionCallback callback) {
        if (callback == null) {
            return;
        }

        // Below API 21 the usage-stats permission does not exist, so access is reported as granted
        // with code 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback.onResult(true, PermissionCallback.RESULT_NO_NEED_PERMISSION);
            return;
        }

        // True when at least one activity resolves the usage-access settings intent, so the AppOps
        // check runs only on devices where the user could change the setting.
        boolean noFound1 = isNoOption(context);
        if (noFound1) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                                context.getPackageName());
            }

            // Granted only when AppOps reports MODE_ALLOWED; MODE_IGNORED, MODE_ERRORED or
            // MODE_DEFAULT all report false with code 3.
            callback.onResult(mode == AppOpsManager.MODE_ALLOWED, PermissionCallback.RESULT_APPS_GET_RUNNING);
        } else {
            // With no settings screen to open, the caller is told access is granted, with code 1,
            // since the user cannot be sent anywhere to change it.
            callback.onResult(true, PermissionCallback.RESULT_NO_SETTTING_PERMISSION);
        }
    }

    /**
     * 判断应用列表中是否有正在运行的应用
     */
    private static boolean isRunning(final AppInfoCallBack.ResultType pResultType, final List<AppInfo> pList) {
        // Returns true on the first non-null entry that reports running; a non-SUCCESS result, a
        // null list or an empty list gives false.
        if (pResultType == AppInfoCallBack.ResultType.SUCCESS && pList != null && !pList.isEmpty()) {
            for (int i = 0; i < pList.size(); i++) {
                AppInfo appInfo = pList.get(i);
                if (appInfo != null && appInfo.isRunning()) { // 如果有一个在运行，就代表正常
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否有查看系统运行时间的设置选项
     */
    private static boolean isNoOption(Context context) {
        if (context == null) {
            return false;
        }

        boolean noFound = false;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // MATCH_DEFAULT_ONLY keeps only activities in the default category, the ones a plain
            // startActivity with this intent could reach.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null) {
                noFound = list.size() > 0;
            }
        } catch (Exception e) {
            // 出现异常肯定无法打开
        }

        return noFound;
    }

    /**
     * 是否有查看应用运行情况的开关
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNoSwitch(Context context) {
        // Queries every bucket from epoch zero to now; a null or empty result gives false and any
        // returned stats give true.
        long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsManager =
                        (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> queryUsageStats =
                        usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
        if (queryUsageStats == null || queryUsageStats.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 打开指定应用
     * 
     * @param packageName 应用包名
     */
    public static boolean openApp(String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher activity; setFlags then throws, and the catch turns that into false.
            Intent mouteIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK is required when an activity is started from a Context that is not an
            // Activity.
            mouteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(mouteIntent);

            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return false;
    }

    /**
     * 查看正在运行的应用
     */
    public static List<UsageStats> getAppRunningApp() {
        // Starts as an empty list, so callers get an empty list below API 21 or when the query
        // throws.
        List<UsageStats> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return list;
        }

        try {
            long ts = System.currentTimeMillis();
            // Ten-second window ending now: with ts = 100000, begin = 90000 and end = 100000.
            long begin = ts - 10 * 1000; // 10秒前开始
            long end = ts; // 现在
            UsageStatsManager usageStatsManager =
                            (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // INTERVAL_BEST lets the system choose the bucket size, and each returned entry is a
            // bucket that overlaps the window.
            list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, end);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return list;
    }

    /**
     * 查看应用近10秒的运行时间（秒）
     */
    public static int getAppRunningTime(String packageName) {
        int runTime = 0;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return runTime;
        }

        try {
            // Only the first entry whose package matches is used; its foreground total in
            // milliseconds is truncated to whole seconds, so 2500 ms gives 2.
            List<UsageStats> usageStats = getAppRunningApp();
            for (UsageStats model : usageStats) {
                if (model == null) {
                    continue;
                }

                String pkgName = model.getPackageName();
                // A null packageName never matches, so the result stays 0.
                if (pkgName.equals(packageName)) {
                    runTime = (int) (model.getTotalTimeInForeground() / 1000);

                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return runTime;
    }

    /**
     * 应用是否处于前台
     */
    public static boolean isAppForeground(String packageName) {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares against the base activity of the single topmost task; a null packageName or
            // an empty task list throws and yields false.
            result = packageName.equals(manager.getRunningTasks(1).get(0).baseActivity.getPackageName());

            if (!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fallback on API 21+: the first running process's name, which equals the package
                // name for a process that uses the default name.
                result = packageName
                                .equals(manager.getRunningAppProcesses().get(0).processName);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return result;
    }

    /**
     * 查看应用是否安装
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which is
            // caught and gives false.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            return packageInfo != null;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return false;
    }

    /**
     * 安装应用
     */
    public static boolean installApp(File file) {
        try {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type on a file Uri makes the system offer a package
            // installer for the file.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return false;
    }

    /**
     * 是否具有权限
     */
    public static boolean isGranted() {
        // Below API 21 there is no usage permission to check; any exception from AppManagerUtils
        // is swallowed and reported as not granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        try {
            return AppManagerUtils.hasPermission(context);
        } catch (Exception e) {
        }

        return false;
    }

}
