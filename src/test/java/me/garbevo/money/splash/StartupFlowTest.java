package me.garbevo.money.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import me.garbevo.money.R;
import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.bean.PushMsg;
import me.garbevo.money.guide.GuideActivity;
import me.garbevo.money.h5db.H5DbManager;
import me.garbevo.money.push.PushMsgReceievr;
import me.garbevo.money.testing.Backend;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.FileHelper;
import me.garbevo.money.util.FileIoUtil;
import me.garbevo.money.util.PushNoticePrefs;
import me.garbevo.money.webview.WebViewActivity;

/** Start-up: the splash against the replacement server, the guide on first open, and push notices. */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        Field instance = H5DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Intent awaitNextScreen(ActivityController<SplashActivity> splash) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void firstOpenFetchesTheConfigUnpacksTheSiteAndShowsTheGuide() throws Exception {
        server = Backend.start();
        ApiUrls.setFirstOpen(true);
        ApiUrls.setH5Ver("");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitNextScreen(splash);

        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ((AppInfo) next.getSerializableExtra("AppInfo")).getRev());
        // stored through ApiUrls, read by the web view half through AppConfig: the bundled site's rev
        // (the web view then updates it to the config's rev 2)
        assertEquals("1", AppConfig.getH5Ver());
        assertTrue(AppConfig.getAdSwitch());
        try (InputStream js = new URL(server.baseUrl() + "a/5.0/reading.injectJs").openStream()) {
            String payload = new String(js.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(payload.contains(FileIoUtil.readFileData("read_inject.js", app).replace("\n", "\\n")));
        }
        assertTrue(new File(FileHelper.createWebSiteDir(app), "megatron/index.html").isFile());
        assertTrue(splash.get().isFinishing());

        // the guide: four pages, then the jump to the web view with the config, and no guide next time
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, next).setup();
        assertEquals(4, ((ViewPager) guide.get().findViewById(R.id.viewpager)).getAdapter().getCount());
        guide.get().findViewById(R.id.mTvJump).performClick();
        Intent web = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertNotNull(web.getSerializableExtra("AppInfo"));
        guide.pause().stop().destroy();
        assertFalse(ApiUrls.getFirstOpen());

        Intent later = awaitNextScreen(Robolectric.buildActivity(SplashActivity.class).setup());
        assertEquals(WebViewActivity.class.getName(), later.getComponent().getClassName());
    }

    @Test
    public void serverDownShowsTheNetworkErrorDialogWhichRetries() throws Exception {
        AppConfig.setApiUrl("http://127.0.0.1:9/a/");
        ApiUrls.setFirstOpen(false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertEquals("网络异常，加载失败，请重试", shadowOf(dialog).getMessage().toString());

        server = Backend.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(WebViewActivity.class.getName(), awaitNextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void pushNoticesResetTheDailyFlagAndOpenedNotificationsStartTheSplash() {
        PushMsgReceievr receiver = new PushMsgReceievr();
        PushNoticePrefs.isNoticePushMsg(app);
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "签到提醒")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":0,\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\"}"));
        assertEquals("", PushNoticePrefs.getString(app, "push_msg_date", "unset"));

        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"qkType\":\"3\",\"url\":\"http://promo.example/\"}"));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        PushMsg msg = (PushMsg) splash.getSerializableExtra("pushMsg");
        assertEquals("3", msg.getQkType());
        assertEquals("http://promo.example/", msg.getUrl());
    }
}
