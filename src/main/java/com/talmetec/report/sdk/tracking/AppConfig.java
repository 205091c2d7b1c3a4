/*
 * Static entry point of the reporting SDK that configures and feeds shared singletons. init stores
 * the DeviceInfo, fills the ReportPacker singleton with the app id, common values and starting
 * sequence, and gives ReportClient the base context. On its first run with no handler yet, it also
 * creates a main-looper Handler and registers the client's receiver for connectivity and locale
 * broadcasts. reportData and reportRaw wrap caller data in a TrackEvent and enqueue it on that
 * same ReportClient unless its state is CLOSED. The other static fields hold settings that are
 * read back through plain getters and setters.
 */
package com.talmetec.report.sdk.tracking;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.sdk.analytics.core.tracking.report.ReportClient;
import com.sdk.analytics.core.tracking.report.ReportPacker;
import com.sdk.analytics.core.tracking.report.SessionTracker;
import com.talmetec.report.sdk.tracking.model.ConnectionState;
import com.talmetec.report.sdk.tracking.model.DeviceInfo;
import com.talmetec.report.sdk.tracking.model.TrackEvent;
import com.talmetec.report.sdk.tracking.model.UploadMode;
import com.app.util.Logger2;
import com.app.util.SessionUtils;
import com.app.util.SpUtils;

import java.io.InputStream;

/**
 * 上报SDK。
 */
public class AppConfig {

    /**
     * Stays null when init received a null DeviceInfo; in that case init also turns
     * reportingEnabled off.
     */
    static private DeviceInfo callback;

    /**
     * Set to true at the end of every init call; while it is still false, init also registers the
     * SessionTracker.
     */
    static private boolean initialized = false;

    static private boolean reportingEnabled = true;

    static private String onResumeEvent = "sdk_onResume";
    static private String onPauseEvent = "sdk_onPause";

    static private String customId; // 自定义id

    /**
     * Only written by setPaused and read by isPaused in this class.
     */
    static private boolean paused;

    private static String version = "3.0.4";

    /**
     * 取版本号
     *
     * @return 版本号
     */
    static public String getVersion() {
        return version;
    }

    /**
     * 设置调试模式，只用于开发模式
     *
     * @param bl 开关
     */
    static public void setDebugMode(boolean bl) {
        Logger2.enabled = bl;
    }

    /**
     * No setters exist here, so these defaults are what the getters below always return: all
     * modes, batches of at most 7, and an interval of 30 seconds.
     */
    static private UploadMode uploadMode = UploadMode.All; // 支持的上报模式
    static private int batchSize = 7; // 支持的批量上报最大数量
    static private int flushIntervalSeconds = 30; // 支持的批量上报间隔

    static public UploadMode getUploadMode() {
        return uploadMode;
    }

    static public int getBatchSize() {
        return batchSize;
    }

    static public int getFlushIntervalSeconds() {
        return flushIntervalSeconds;
    }

    /**
     * Reads the live state from the ReportClient singleton rather than a copy kept here.
     */
    static public ConnectionState getState() {
        return ReportClient.getInstance().reportState;
    }

    static public void setReportingEnabled(boolean enabled) {
        reportingEnabled = enabled;
    }


    /**
     * 初始化上报SDK
     *
     * @param context    应用的上下文
     * @param appId      应用id
     * @param values     公共子段
     * @param sequence   sequence起始值
     * @param deviceInfo deviceInfo 对象
     */
    static public void init(Application context, String appId, ContentValues values, int sequence,
                            DeviceInfo deviceInfo) {

        // A null DeviceInfo does not abort init: reporting is flagged off, any earlier callback is
        // kept, and the packer and client are still configured.
        if (deviceInfo == null) {
            reportingEnabled = false;
        } else {
            callback = deviceInfo;
        }

        ReportPacker packer = ReportPacker.getInstance();
        packer.publicName = appId;
        packer.commonValues = values;
        packer.sequence = sequence;
        packer.initialized = true;
        ReportClient reportClient = ReportClient.getInstance();
        reportClient.context = context.getBaseContext();
        SpUtils.init(context.getBaseContext());
        // The handler is assigned before the receivers are registered, so a later init skips this
        // block even if registration threw; a null context or a client with reportEnabled false
        // also skips it.
        if (reportClient.context != null && reportClient.handler == null && reportClient.reportEnabled) {
            reportClient.handler = new Handler(reportClient.context.getMainLooper());
            // 网络状态监听
            try {
                Logger2.debug("initAutoPoster");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // The same localeReceiver is registered twice, once per filter, so it receives
                // both connectivity and locale-change broadcasts.
                reportClient.context.registerReceiver(reportClient.localeReceiver, intentFilter);
                IntentFilter intentFilter1 = new IntentFilter();
                intentFilter1.addAction(Intent.ACTION_LOCALE_CHANGED);
                reportClient.context.registerReceiver(reportClient.localeReceiver, intentFilter1);

            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        // The SessionTracker is registered only on the first init call.
        if (!initialized) {
            context.registerActivityLifecycleCallbacks(new SessionTracker());
        }
        initialized = true;
    }

    /**
     * 自动上报
     *
     * @param tableName  表名
     * @param values     内容
     * @param urgentData 是否一级
     */
    static public void reportData(String tableName, ContentValues values, boolean urgentData) {
        ReportClient reportClient = ReportClient.getInstance();
        // A CLOSED client drops the event after logging; any other state is enqueued, and the
        // reportingEnabled flag is not consulted here.
        if (reportClient.reportState == ConnectionState.CLOSED) {
            Logger2.debug("上报被关闭");
            return;
        }

        Logger2.debug("上报数据：tableName:" + tableName);
        TrackEvent e = new TrackEvent();
        e.type = urgentData ? 4 : 1;
        e.values = values;
        e.tableName = tableName;
        reportClient.enqueue(e);
    }

    /**
     * 此方法已经不推荐使用。请使用 {@link #reportData(String, ContentValues, boolean)}
     *
     * @param tableName  表名
     * @param values     内容
     * @param urgentData 是否是紧急数据
     */
    @Deprecated
    static public void reportRaw(String tableName, String values, boolean urgentData) {
        // SessionUtils turns the string into ContentValues, which then go through reportData,
        // including its CLOSED check.
        reportData(tableName, SessionUtils.parseToContentValues(values), urgentData);
    }

    static public String getCustomId() {
        return customId;
    }

    /**
     * 设置自定义ID
     *
     * @param customId 自定义ID
     */
    static public void setCustomId(String customId) {
        AppConfig.customId = customId;
    }

    static public DeviceInfo getCallback() {
        return callback;
    }

    static public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    static public boolean isInitialized() {
        return initialized;
    }

    static public void setDatInputStream(InputStream is) {
        Logger2.debug("setDatFileInputStream被调用");
        // Only stored on the client; nothing in this class reads or closes the stream.
        ReportClient.getInstance().datStream = is;
    }

    static public boolean isPaused() {
        return paused;
    }

    static public void setPaused(boolean bl) {
        paused = bl;
    }

}
