package me.garbevo.money.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import backend.BackendServer;
import me.garbevo.money.R;
import me.garbevo.money.bean.AppDownload;
import me.garbevo.money.testing.Backend;
import me.garbevo.money.testing.Bridge;
import me.garbevo.money.webview.handlers.AppDownloadHandler;
import me.garbevo.money.util.AppConfig;

/** The in-app browser: the page it is given, and its page's calls into the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private BackendServer server;
    private BrowserActivity activity;
    private WebView web;
    private String page;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        page = server.baseUrl() + "files/site/index.html";
        activity = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", page)).setup().get();
        web = activity.getWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheGivenPageAndAnswersDeviceAndSignatureCalls() throws Exception {
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        JSONObject env = Bridge.call(web, "Env", "{}");
        assertEquals("official", env.getString("referer_code"));
        assertFalse(env.getString("uuid").isEmpty());
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("abcSIGNATURE_SALT_PLACEHOLDER".getBytes("UTF-8"))));
        assertEquals(md5, Bridge.call(web, "Signature", "{\"str\":\"abc\"}").getString("signature"));
        // a call without its string gets the plain answer instead of stopping the app
        assertEquals(1, Bridge.call(web, "Signature", "{}").getInt("status"));
    }

    @Test
    public void pageCallsChangeTitleRevisionClipboardAndShowToasts() throws Exception {
        assertEquals(1, Bridge.call(web, "updateTitle", "{\"title\":\"Hello\"}").getInt("status"));
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.title_host_tv)).getText().toString());

        AppConfig.setH5Ver("1");
        assertEquals(1, Bridge.call(web, "setRevHandler", "{\"rev\":\"2\"}").getInt("status"));
        assertEquals("2", AppConfig.getH5Ver());

        Bridge.call(web, "Clipboard", "{\"content\":\"copied\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(1, Bridge.call(web, "Toast", "{\"message\":\"hi\"}").getInt("status"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageCallsOpenScreensAndShare() throws Exception {
        ShadowApplication app = shadowOf(activity.getApplication());
        Bridge.call(web, "Browser", "{\"url\":\"http://news.example/a\",\"title\":\"News\"}");
        Intent opened = app.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/a", opened.getStringExtra("url"));
        assertEquals("News", opened.getStringExtra("title"));
        // a call without a url opens nothing, not the earlier call's page
        Bridge.call(web, "Browser", "{}");
        assertNull(app.getNextStartedActivity());

        assertEquals(1, Bridge.call(web, "Share", "{\"title\":\"T\",\"url\":\"http://s.example\"}").getInt("status"));
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T\nhttp://s.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, Bridge.call(web, "Share", "{}").getInt("status"));
    }

    @Test
    public void openedAppTaskIsReportedAndItsStatusAnswered() throws Exception {
        // the app itself can be opened: the task counts
        JSONObject opened = Bridge.call(web, "OpenAppV2", "{\"task_id\":\"7\",\"task_type\":\"1\",\"package_name\":\"me.garbevo.money\"}");
        assertEquals(1, opened.getInt("status"));
        assertEquals("1", server.received("/a/5.0/subtask.open").get(0).form().get("installed"));
        // an app that is not there cannot be opened: reported as such, and the page hears 0
        JSONObject missing = Bridge.call(web, "OpenAppV2", "{\"task_id\":\"8\",\"package_name\":\"com.absent.app\"}");
        assertEquals(0, missing.getInt("status"));
        assertEquals("0", server.received("/a/5.0/subtask.open").get(1).form().get("installed"));
    }

    @Test
    public void privacyAgreementAnswersTheChoice() throws Exception {
        String id = Bridge.send(web, "privateAgree", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, Bridge.reply(web, id).getInt("status"));
    }

    @Test
    public void versionCheckReadsTheServerConfig() throws Exception {
        // the config's release_version is 0, so this build is the latest
        Bridge.send(web, "CheckAppVersion", "{}");
        Backend.await(server, "/a/5.0/app.getInfo");
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("您当前已是最新版本", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void apkDownloadSavesTheFileAndReportsProgress() throws Exception {
        String url = server.baseUrl() + "files/libs/bridge/1.0/bridge.js";
        JSONObject started = Bridge.call(web, "DownloadApk", "{\"action\":\"download\",\"url\":\"" + url + "\"}");
        assertEquals(1, started.getInt("status"));
        JSONObject progress = null;
        for (int i = 0; i < 100; i++) {
            progress = Bridge.call(web, "DownloadApk", "{\"action\":\"progress\",\"download_id\":\"" + started.getString("download_id") + "\"}");
            if (progress.getInt("status") == AppDownload.STATUS_DOWNLOADED) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(AppDownload.STATUS_DOWNLOADED, progress.getInt("status"));
        assertEquals(100, progress.getInt("progress"));
        // the download folder is fixed when the class loads (an earlier test's storage here)
        Field saveDir = AppDownloadHandler.class.getDeclaredField("SAVE_PATH");
        saveDir.setAccessible(true);
        assertTrue(new File((String) saveDir.get(null), "bridge.js").length() > 0);
        JSONObject missing = Bridge.call(web, "DownloadApk", "{\"action\":\"install\",\"apk\":\"../escape.apk\"}");
        assertEquals(0, missing.getInt("status"));
    }
}
