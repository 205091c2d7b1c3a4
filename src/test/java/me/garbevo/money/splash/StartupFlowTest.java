package me.garbevo.money.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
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
import me.garbevo.money.wxapi.WXEntryActivity;

/** Start-up: the splash against the replacement server, the guide on first open, push notices and WeChat's callback screen. */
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

    private static AlertDialog awaitDialog() throws Exception {
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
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
    public void laterOpenWithANewerConfigRevFetchesTheChangedIndex() throws Exception {
        server = Backend.start();
        ApiUrls.setFirstOpen(false);
        awaitNextScreen(Robolectric.buildActivity(SplashActivity.class).setup());
        File index = new File(FileHelper.createWebSiteDir(app), "megatron/index.html");
        Files.write(index.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Backend.config(server, "\"rev\": \"2\"", "\"rev\": \"7\"");
        Intent next = awaitNextScreen(Robolectric.buildActivity(SplashActivity.class).setup());
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, next).setup();
        for (int i = 0; i < 500 && !"7".equals(AppConfig.getH5Ver()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("7", AppConfig.getH5Ver());
        try (InputStream served = new URL(server.baseUrl() + "files/site/index.html").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(index.toPath()));
        }
        web.pause().stop().destroy();
    }

    @Test
    public void gdtSplashAdLeadsOnToTheNextScreen() throws Exception {
        server = Backend.start();
        Backend.config(server, "\"splash_ad_id\": \"0\"", "\"splash_ad_id\": \"5\"");
        ApiUrls.setFirstOpen(false);
        Intent next = awaitNextScreen(Robolectric.buildActivity(SplashActivity.class).setup());
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notUpgradingLeadsOnToTheNextScreen() throws Exception {
        server = Backend.start();
        Backend.config(server, "\"release_version\": 0", "\"release_version\": 2");
        ApiUrls.setFirstOpen(false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = awaitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(WebViewActivity.class.getName(), awaitNextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void weChatShowMessageIsToastedAndTheCallbackScreenClosesAfterAShareAnswer() {
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "来自微信";
        show.message = new WXMediaMessage(ext);
        Bundle request = new Bundle();
        show.toBundle(request);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(request)).setup();
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());

        Bundle answer = new Bundle();
        new SendMessageToWX.Resp().toBundle(answer);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(answer)).setup().get().isFinishing());
    }

    /** The intent WeChat sends to the app's callback screen, written with the WeChat SDK. */
    private Intent fromWeChat(Bundle message) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = message;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void serverDownShowsTheNetworkErrorDialogWhichRetries() throws Exception {
        AppConfig.setApiUrl("http://127.0.0.1:9/a/");
        ApiUrls.setFirstOpen(false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = awaitDialog();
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
