/*
 * Sets up the KaDun SDK through PhantomFacade and runs two pre-checks: whether the active network
 * is available, and whether the remote app config turns the feature on. The config check runs
 * AppConfigLoader.getAppConfigInfo on a pool thread and blocks until it finishes. Each check call
 * shuts the pool down, so the next call builds a new one.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.garbevo.money.bean.AppInfo;
import top.elvelio.android.library.phantom.PhantomFacade;

/**
 * KaDunSDK 帮助类
 *
 */
public class KaDunSdkHelper {

    public static final String TAG = "KaDunSDK";

    /**
     * 用于KaDunSDK预检查开关的线程池
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(2);

    /**
     * Registers, attaches the device identifiers and the channel tag, then calls inspect, whose
     * callback only logs the outcome. Any Throwable from setup is logged and swallowed, so the
     * caller gets no signal either way.
     */
    public static void initKaDunSDK(String tag, String androidId, String uuid, String deviceId) {
        try {
            PhantomFacade.register("YOUR_KADUN_APP_ID");
            PhantomFacade.addUserInfo("AndroidID", androidId);
            PhantomFacade.addUserInfo("UUID", uuid);
            PhantomFacade.addUserInfo("IMEI", deviceId);//imei
            PhantomFacade.setChannel(tag);
            PhantomFacade.inspect(new PhantomFacade.InspectCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "KaDun SDK init success.");
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e(TAG, "KaDun SDK init failed.");
                    t.printStackTrace();
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "KaDun SDK init failed.");
            t.printStackTrace();
        }
    }

    public static boolean preCheckNetwork() {
        // JLibrary.context must be non-null here, or this line throws NullPointerException.
        ConnectivityManager connectivityManager = (ConnectivityManager) JLibrary.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false.
        if (networkInfo == null) {
            return false;
        } else if (networkInfo.isAvailable()) {
            Log.i(TAG, "当前的网络连接可用");
            return true;
        } else {
            Log.i(TAG, "当前的网络连接不可用");
            return false;
        }
    }

    /**
     * Returns true only when the config loads and its switch value is exactly "1". A failed or
     * interrupted load returns false.
     */
    public static boolean preCheckSubmitStatus() {
        // The previous call shut the pool down, so after the first call this creates a fresh
        // two-thread pool each time.
        if (pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(2);
        }
        Future<AppInfo> future = pool.submit(new Callable<AppInfo>() {
            @Override
            public AppInfo call() throws Exception {
                return AppConfigLoader.getAppConfigInfo();
            }
        });
        // shutdown still lets the submitted task run to completion; it only stops new submissions.
        pool.shutdown();

        AppInfo appInfo = null;
        try {
            // get blocks the calling thread until the load finishes, so the caller waits just as
            // if the load ran inline.
            appInfo = future.get();
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (appInfo == null) {
            return false;
        }

        boolean isOpen = "1".equals(appInfo.getKdSw());
        if (isOpen) {
            Log.i(TAG, "KaDun switch is opened.");
            return true;
        } else {
            Log.i(TAG, "KaDun switch is closed.");
            return false;
        }
    }

}
