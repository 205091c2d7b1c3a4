/*
 * Holds two static helpers: one walks the process's activity records through reflection on hidden
 * framework fields to find and finish the ad SDK's reward video screen, and one launches the H5
 * game activity, putting a permission request first when config or module rules demand it and the
 * permissions are not yet granted.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.PermissionRequestActivity;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.ModuleUtils;
import com.cmcm.cmgame.utils.PermissionUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class GameLauncher {

    /**
     * 通过反射遍历当前进程的Activity，找到头条激励视频Activity并关闭
     *
     * @return 是否找到并关闭
     */
    public static boolean finishRewardActivity(Application application) {
        // Path: Application.mLoadedApk to mActivityThread to mActivities, a map whose values are
        // records holding an activity field; any missing field or access failure is caught and
        // yields false.
        try {
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(application);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);
            Field mActivitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object mActivitiesObj = mActivitiesField.get(mActivityThread);
            if (mActivitiesObj instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<Object, Object> activities = (Map<Object, Object>) mActivitiesObj;
                for (Map.Entry<Object, Object> entry : activities.entrySet()) {
                    Object record = entry.getValue();
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(record);
                    LogDispatcher.debug("gamesdk_TTReward",
                            "activity name = " + activity.getPackageName() + "," + activity.getLocalClassName());
                    // getLocalClassName returns the full class name for classes outside the app's
                    // package, so the SDK activity is matched by its qualified name; only the
                    // first match is finished.
                    if (TextUtils.equals("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity", activity.getLocalClassName())) {
                        activity.finish();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startGame(Context context, GameInfo info, ReportManager.ReportEvent sourceEvent) {
        // A permission check happens only when the global switch or the module rule asks for it;
        // otherwise the game starts directly.
        if (ConfigUtils.getConfig("", "request_permission_switch",false, boolean.class) ||
                ModuleUtils.needRequestPermission()) {
            if (PermissionUtils.hasPermissionsGranted()) {
                H5GameActivity.showGameWithGameInfo(context, info, sourceEvent);
            } else {
                // The callback starts the game once the request screen reports a result, without
                // checking here whether permission was granted.
                PermissionRequestActivity.start(context, new PermissionRequestActivity.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult() {
                        H5GameActivity.showGameWithGameInfo(context, info, sourceEvent);
                    }
                }, 1);
            }
        } else {
            H5GameActivity.showGameWithGameInfo(context, info, sourceEvent);
        }
    }
}
