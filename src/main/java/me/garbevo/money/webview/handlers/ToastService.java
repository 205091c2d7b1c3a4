/*
 * Service that receives a ToastContent in its start intent and waits content.time milliseconds. It
 * then shows content.msgContent only if the package named by content.pkg is the foreground app at
 * that moment. onStartCommand hands the content to scheduleToast, whose one-shot Timer thread
 * calls showToastIfForeground. That method posts the foreground check and the toast to the
 * main-thread Handler made in onCreate.
 */
package me.garbevo.money.webview.handlers;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.garbevo.money.bean.ToastContent;
import me.garbevo.money.util.ToastUtil;

public class ToastService extends Service {

    /**
     * Main-looper handler set in onCreate; the timer's callback posts through it, so it must exist
     * before any toast fires.
     */
    private Handler handler;

    /**
     * Finds the most recently used package. On API levels above KITKAT_WATCH it picks the usage
     * stats entry with the latest getLastTimeUsed from time 0 up to now, and an empty list gives
     * null. Older levels read the top activity of the first running task, and any exception yields
     * null.
     */
    private String getForegroundPackage() {
        try {
            PackageManager pm = this.getPackageManager();
            List<android.content.pm.PackageInfo> packages = pm.getInstalledPackages(0);
            android.app.ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                android.app.usage.UsageStatsManager usm = (android.app.usage.UsageStatsManager) getApplicationContext().getSystemService("usagestats");
                long time = System.currentTimeMillis();
                List<android.app.usage.UsageStats> appList = usm.queryUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST, 0, time);
                android.app.usage.UsageStats recentStats = null;
                for (android.app.usage.UsageStats usageStats : appList) {
                    if (recentStats == null || recentStats.getLastTimeUsed() < usageStats.getLastTimeUsed()) {
                        recentStats = usageStats;
                    }
                }
                if (recentStats == null) {
                    return null;
                } else {
                    return recentStats.getPackageName();
                }
            } else {
                ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
                return componentInfo.getPackageName();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty pkg or a null foreground package both give false.
     */
    private boolean isForeground(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        boolean isForeground = false;
        String topPkg = getForegroundPackage();

        if (pkg.equals(topPkg)) {
            isForeground = true;
        }

        return isForeground;
    }

    private void showToastIfForeground(final ToastContent content) {
        if (content == null) {
            return;
        }

        // Both the foreground check and the toast run on the main thread, and any exception they
        // raise is swallowed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isForeground(content.pkg)) {
                        ToastUtil.showToast(content.msgContent);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    public void scheduleToast(final ToastContent content) {
        if (content == null) {
            return;
        }

        // A new Timer is created per toast; cancelling it in finally ends its thread after the
        // single run, even if posting throws.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    showToastIfForeground(content);
                } finally {
                    timer.cancel();
                }
            }
        }, content.time);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper so posted runnables run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a ToastContent extra schedules a toast; both branches return the superclass result.
        if (intent != null && intent.getSerializableExtra("toastContent") != null &&
                (intent.getSerializableExtra("toastContent") instanceof ToastContent)) {
            scheduleToast((ToastContent) intent.getSerializableExtra("toastContent"));
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }


}
