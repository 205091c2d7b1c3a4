package me.garbevo.money.webview.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garbevo.money.R;
import me.garbevo.money.browser.BrowserActivity;
import me.garbevo.money.ui.AuthorizationDialog;

/** Handlers that only the main web view registers, called with the page's message as the bridge hands it on. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> replies = new ArrayList<>();

    private void call(com.wangdahoo.jsbridge.MessageHandler handler, String data) throws Exception {
        handler.handle(new JSONObject("{\"callbackId\":\"c1\",\"data\":" + data + "}"),
                replies::add);
    }

    private JSONObject reply(int i) throws Exception {
        return new JSONObject(replies.get(i)).getJSONObject("responseData");
    }

    @Test
    public void usageAccessCheckAsksForTheGrantAndLinksToCustomerService() throws Exception {
        // a phone with the usage-access settings screen, where this app has no access yet
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);

        call(new PermissionStatusHandler(activity), "{\"action\":\"apprunstatus\",\"customerServiceLink\":\"http://help.example\"}");
        assertEquals(0, reply(0).getInt("status"));
        AuthorizationDialog dialog = (AuthorizationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.contact_service).performClick();
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://help.example", browser.getStringExtra("url"));

        call(new PermissionStatusHandler(activity), "{}");
        assertEquals("缺少 action 字段", reply(1).getString("err_msg"));
        call(new PermissionStatusHandler(activity), "{\"action\":\"other\"}");
        assertEquals("不支持的 action", reply(2).getString("err_msg"));
    }

    @Test
    public void appTimerAnswersEachRequest() throws Exception {
        AppTimerHandler timer = new AppTimerHandler(activity);
        call(timer, "{\"pkg_name\":\"com.example.game\",\"action\":\"start\",\"running_time\":\"60\"}");
        assertEquals(1, reply(0).getInt("result"));
        call(timer, "{\"action\":\"start\"}");
        assertEquals("pkg_name 不能为空", reply(1).getString("err_msg"));
    }

    @Test
    public void runningAppCheckLooksAtTheRunningProcesses() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(activity.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, new String[]{"com.example.game"});
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        call(new RunningAppHandler(activity), "{\"pkg\":\"com.example.game\"}");
        call(new RunningAppHandler(activity), "{\"pkg\":\"com.example.other\"}");
        assertEquals(1, reply(0).getInt("inrunning"));
        assertEquals(0, reply(1).getInt("inrunning"));
    }
}
