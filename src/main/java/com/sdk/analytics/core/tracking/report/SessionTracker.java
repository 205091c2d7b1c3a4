/*
 * Activity lifecycle callbacks that keep session timing on the shared ReportClient. On resume the
 * activity clears the paused flag, stores the start time, and starts a new session id if more than
 * 30 seconds passed since the last pause. On pause it stores the pause time and sets the paused
 * flag. When reporting is enabled, it also queues an event with the activity's name and its resume
 * and pause times. Every pause then asks the client to send cached data. The remaining callbacks
 * do nothing.
 */
package com.sdk.analytics.core.tracking.report;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;

import com.talmetec.report.sdk.tracking.AppConfig;
import com.talmetec.report.sdk.tracking.model.TrackEvent;
import com.app.util.Logger2;
import com.app.util.SessionUtils;

public final class SessionTracker implements Application.ActivityLifecycleCallbacks {
    private long pausedAt;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Logger2.debug(" onActivityResumed name:" + activity.getLocalClassName());
        AppConfig.setPaused(false);
        ReportClient client = ReportClient.getInstance();
        String messageHead = "======== onResume";
        String activityName = activity.getLocalClassName();
        Logger2.debug(messageHead + " name:" + activityName);
        client.startTime = System.currentTimeMillis();

        //如果当前时间和上次onPaused 时间间隔超过30秒，则生成一个新的ID
        if ((client.startTime - client.initTime) > 30 * 1000) {
            // Example: paused at 10,000 ms and resumed at 45,000 ms gives 35,000, which exceeds
            // 30,000, so a new id is made; resuming at exactly 40,000 keeps the old id.
            client.sessionId = SessionUtils.createSessionId();
            Logger2.debug("setSessionid:" + client.sessionId);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Logger2.debug(" onActivityPaused name:" + activity.getLocalClassName());
        pausedAt = System.currentTimeMillis();
        AppConfig.setPaused(true);

        ReportClient client = ReportClient.getInstance();
        String activityName = activity.getLocalClassName();
        Logger2.debug("======== onPause" + " name:" + activityName);
        // initTime serves as both this activity's pause_time and the reference point for the next
        // resume's session gap check.
        client.initTime = System.currentTimeMillis();
        //记录页面的前台停留时间
        if (AppConfig.isReportingEnabled()) {
            ContentValues values = new ContentValues();
            values.put("resume_time", client.startTime);
            values.put("pause_time", client.initTime);
            values.put("activity_name", activityName);

            TrackEvent event = new TrackEvent();
            event.type = 7;
            event.values = values;
            // The values' keys match those read by case 86 of ReportPacker.serializeEvent.
            event.tableName = "86";
            ReportClient.getInstance().enqueue(event);
        }
        Logger2.debug("onPause 事件尝试检查缓存数据:" + activityName);
        // Runs on every pause, whether or not reporting is enabled.
        client.reportCacheData(new NoopCompleteCallback(client));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
