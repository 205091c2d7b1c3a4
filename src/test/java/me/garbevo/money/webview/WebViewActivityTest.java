package me.garbevo.money.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;
import me.garbevo.money.R;
import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.bean.PushMsg;
import me.garbevo.money.browser.BrowserActivity;
import me.garbevo.money.h5.H5DbManager;
import me.garbevo.money.read.ReadBrowserActivity;
import me.garbevo.money.testing.Backend;
import me.garbevo.money.testing.Bridge;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.AppConfigLoader;
import me.garbevo.money.webview.handlers.AppDownloadHandler;

/** The main screen: the H5 update, the local web server and its index, the page's bridge calls and push messages. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private AppInfo info;
    private ActivityController<WebViewActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        info = AppConfigLoader.getAppConfigInfo();
        AppConfig.setH5Ver("1");
        AppConfig.setHostsWhiteList(Arrays.asList("127.0.0.1"));
        Backend.bindWebService(app);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        Field instance = H5DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private WebViewActivity start(PushMsg push) throws Exception {
        Intent intent = new Intent().putExtra("AppInfo", info);
        if (push != null) {
            intent.putExtra("pushMsg", push);
        }
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(activity.getWebView()).getLastLoadedUrl()).startsWith("http://127.0.0.1"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void updatesTheSiteAndLoadsItsIndexFromTheLocalServer() throws Exception {
        WebViewActivity activity = start(null);
        assertEquals("http://127.0.0.1:8000/megatron/index.html", shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageCallsReachTheMainScreensHandlers() throws Exception {
        WebViewActivity activity = start(null);
        JSONObject env = Bridge.call(activity.getWebView(), "Env", "{}");
        assertEquals("official", env.getString("referer_code"));

        Bridge.call(activity.getWebView(), "openYueDuWebView", "{\"url\":\"http://news.example/r\"}");
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadBrowserActivity.class.getName(), read.getComponent().getClassName());

        assertEquals(1, Bridge.call(activity.getWebView(), "updateTitle", "{\"title\":\"首页\"}").getInt("status"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        assertEquals(1, Bridge.call(activity.getWebView(), "defineCustomerService",
                "{\"icon\":\"\",\"url\":\"http%3A%2F%2Fkf.example\",\"show\":true,\"type\":0}").getInt("status"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_kefu).getVisibility());
        activity.findViewById(R.id.ll_kefu).performClick();
        assertEquals("http://kf.example", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aDownloadThatTheServerSendsWholeReplacesTheLeftOverPart() throws Exception {
        WebViewActivity activity = start(null);
        Field savePath = AppDownloadHandler.class.getDeclaredField("SAVE_PATH");
        savePath.setAccessible(true);
        File dir = new File((String) savePath.get(null));
        dir.mkdirs();
        new File(dir, "index.html").delete();
        // the part an interrupted download left; the server ignores the range and sends the whole file
        Files.write(new File(dir, "index.html.download").toPath(), "left over".getBytes());
        String download = "{\"url\":\"" + server.baseUrl() + "files/site/index.html\",\"action\":";
        Bridge.call(activity.getWebView(), "DownloadApk", download + "\"download\"}");
        JSONObject progress = null;
        for (int i = 0; i < 100 && (progress == null || progress.getInt("status") == 1); i++) {
            progress = Bridge.call(activity.getWebView(), "DownloadApk", download + "\"progress\"}");
            Thread.sleep(20);
        }
        assertEquals(2, progress.getInt("status"));
        try (InputStream in = BackendServer.class.getResourceAsStream("files/site/index.html")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(dir, "index.html").toPath()));
        }
    }

    @Test
    public void pushMessagesOpenTheirScreens() throws Exception {
        PushMsg browse = new PushMsg();
        browse.setQkType("3");
        browse.setUrl("http://promo.example/");
        WebViewActivity activity = start(browse);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://promo.example/", opened.getStringExtra("url"));

        PushMsg read = new PushMsg();
        read.setQkType("1");
        read.setUrl("http://news.example/p");
        controller.newIntent(new Intent().putExtra("pushMsg", read));
        assertEquals(ReadBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
