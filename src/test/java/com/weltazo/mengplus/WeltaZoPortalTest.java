package com.weltazo.mengplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.weltazo.mengplus.common.activity.WeltaZoMainActivity;
import com.weltazo.mengplus.common.utils.SPUtils;
import com.weltazo.mengplus.common.utils.WeltaZoUtils;
import com.weltazo.mengplus.js.WeltaZoBridgeWebView;
import com.weltazo.mengplus.js.WeltaZoMessage;
import com.weltazo.mengplus.manager.down.ApkDownloader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import me.garbevo.money.R;
import me.garbevo.money.splash.SplashActivity;
import me.garbevo.money.util.AppUsageUtils;
import me.garbevo.money.webview.WebViewActivity;
import me.garbevo.money.webview.handlers.WeltaZoHandler;

/** The partner portal: opened by the main page's openJXW call, its page's bridge calls, APK downloads and their install. */
@RunWith(RobolectricTestRunner.class)
public class WeltaZoPortalTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // statics that hold the previous test's application
        Field instance = SPUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field context = AppUsageUtils.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, app);
        Field downloader = ApkDownloader.class.getDeclaredField("instance");
        downloader.setAccessible(true);
        downloader.set(null, null);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        server = BackendServer.start();
        WeltaZoUtils.init(app);
        SPUtils.getInstance().put("tm_portal_url", server.baseUrl() + "portal/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openJXWOpensThePortalOfTheStandInServerWithThePartnerIds() throws Exception {
        WebViewActivity main = Robolectric.buildActivity(WebViewActivity.class).get();
        List<String> replies = new ArrayList<>();
        new WeltaZoHandler(main).handle(new JSONObject("{\"callbackId\":\"c1\",\"data\":{\"resource_id\":\"r7\"}}"), replies::add);
        assertEquals(1, new JSONObject(replies.get(0)).getJSONObject("responseData").getInt("status"));

        Intent opened = shadowOf(main).getNextStartedActivity();
        WeltaZoMainActivity portal = Robolectric.buildActivity(WeltaZoMainActivity.class, opened).setup().get();
        String url = shadowOf(portal.mWebView).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        assertTrue(url.startsWith(server.baseUrl() + "portal/?"));
        assertEquals("YOUR_WELTAZO_APP_ID", uri.getQueryParameter("mid"));
        assertEquals("r7", uri.getQueryParameter("resource_id"));
        assertEquals("100E8140DF60F20244FA6D0536CA3B78", uri.getQueryParameter("sign"));
        assertTrue(uri.getQueryParameter("custom").startsWith("hideTabbar,true|"));
        assertTrue(uri.getQueryParameter("custom").contains("|android_id,"));
        // once the page has loaded it gets the bridge script
        loaded(portal.mWebView);
        assertTrue(shadowOf(portal.mWebView).getLastEvaluatedJavascript().contains("window.WeltaZoWebViewJavascriptBridge = {"));
    }

    @Test
    public void pageCallsReachTheHandlersAndTheAnswersWaitUntilThePageHasLoaded() throws Exception {
        WeltaZoBridgeWebView view = startPortal().mWebView;
        page(view, "[{\"handlerName\":\"installCheck\",\"data\":\"me.garbevo.money\",\"callbackId\":\"p1\"},"
                + "{\"handlerName\":\"installCheck\",\"data\":\"com.absent.app\",\"callbackId\":\"p2\"},"
                + "{\"handlerName\":\"wakeApp\",\"data\":\"me.garbevo.money\",\"callbackId\":\"p3\"},"
                + "{\"handlerName\":\"share\",\"data\":\"x\",\"callbackId\":\"p4\"}]");
        assertEquals(Arrays.asList("p1:0", "p2:1", "p3:receive wakeApp message success", "p4:WeltaZoDefaultHandler response data"), sent(view));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a call to one of the page's handlers: the page's answer reaches its callback, once
        List<String> answers = new ArrayList<>();
        view.callHandler("setProgress", "{}", answers::add);
        String callbackId = new JSONObject(view.getStartupMessage().get(4).toJson()).getString("callbackId");
        page(view, "[{\"responseId\":\"" + callbackId + "\",\"responseData\":\"ok\"}]");
        page(view, "[{\"responseId\":\"" + callbackId + "\",\"responseData\":\"again\"}]");
        assertEquals(Collections.singletonList("ok"), answers);

        // the page has loaded: the waiting messages go to it after the bridge script, later ones at once
        String last = view.getStartupMessage().get(4).toJson();
        loaded(view);
        assertNull(view.getStartupMessage());
        assertEquals("WeltaZoWebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(last) + ");",
                shadowOf(view).getLastEvaluatedJavascript());
        page(view, "[{\"handlerName\":\"installCheck\",\"data\":\"com.absent.app\",\"callbackId\":\"p5\"}]");
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(JSONObject.quote("{\"responseId\":\"p5\",\"responseData\":\"1\"}")));
    }

    @Test
    public void downloadTellsThePageItsStatesAndTheFinishedApkIsInstalled() throws Exception {
        WeltaZoMainActivity portal = startPortal();
        download(portal.mWebView, "7", "Game");
        long id = downloadId();
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        assertEquals("Game", shadowOf(request).getTitle());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/apk/Game_temp.apk"));

        progress(portal, request, DownloadManager.STATUS_RUNNING);
        progress(portal, request, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(Arrays.asList("d1:receive download message success",
                "setProgress:{\"id\":\"7\",\"progress\":\"0\"}", "setDownLoadState:{\"id\":\"7\",\"downLoadState\":\"2\"}",
                "setProgress:{\"id\":\"7\",\"progress\":\"0\"}", "setDownLoadState:{\"id\":\"7\",\"downLoadState\":\"2\"}",
                "setDownLoadState:{\"id\":\"7\",\"downLoadState\":\"0\"}"), sent(portal.mWebView));

        // the download manager's broadcast: the package installer opens on the APK; other downloads are left alone
        complete(id + 100);
        assertNull(shadowOf(app).getNextStartedActivity());
        complete(id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("me.garbevo.money.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/apk/Game_temp.apk"));
    }

    @Test
    public void failedDownloadIsReportedAndRemovedAndCanBeStartedAgain() throws Exception {
        WeltaZoMainActivity portal = startPortal();
        download(portal.mWebView, "8", "");
        DownloadManager.Request request = shadowOf(downloads()).getRequest(downloadId());
        assertEquals(app.getString(R.string.app_name), shadowOf(request).getTitle());

        progress(portal, request, DownloadManager.STATUS_FAILED);
        List<String> sent = sent(portal.mWebView);
        assertEquals("setDownLoadState:{\"id\":\"8\",\"downLoadState\":\"1\"}", sent.get(sent.size() - 1));
        assertEquals("下载异常,错误码:0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads()).getRequestCount());

        download(portal.mWebView, "8", "");
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void twoDownloadsOpenTheInstallerOnceForTheFinishedApk() throws Exception {
        WeltaZoMainActivity portal = startPortal();
        download(portal.mWebView, "9", "One");
        long first = downloadId();
        download(portal.mWebView, "10", "Two");
        shadowOf(downloads()).getRequest(downloadId()).setDescription(""); // see progress
        progress(portal, shadowOf(downloads()).getRequest(first), DownloadManager.STATUS_SUCCESSFUL);
        complete(first);
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/apk/One_temp.apk"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private WeltaZoMainActivity startPortal() {
        return Robolectric.buildActivity(WeltaZoMainActivity.class).setup().get();
    }

    /** What the page does: it signals "yy://", then hands over its queued messages when the app asks for them. */
    private static void page(WebView view, String messages) throws Exception {
        assertTrue(navigate(view, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WeltaZoWebViewJavascriptBridge._fetchQueue();", shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(navigate(view, "yy://return/_fetchQueue/" + URLEncoder.encode(messages, "UTF-8")));
    }

    private static void loaded(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    private static boolean navigate(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /** The messages for the page, waiting until it has loaded: "responseId:responseData" or "handlerName:data". */
    private static List<String> sent(WeltaZoBridgeWebView view) throws Exception {
        List<String> sent = new ArrayList<>();
        for (WeltaZoMessage m : view.getStartupMessage()) {
            JSONObject jo = new JSONObject(m.toJson());
            sent.add(jo.has("responseId") ? jo.getString("responseId") + ":" + jo.getString("responseData")
                    : jo.getString("handlerName") + ":" + jo.getString("data"));
        }
        return sent;
    }

    private static void download(WebView view, String id, String appName) throws Exception {
        String data = new JSONObject().put("id", id).put("down_url", "http://cdn.example/app.apk").put("app_name", appName).toString();
        page(view, "[" + new JSONObject().put("handlerName", "download").put("data", data).put("callbackId", "d1") + "]");
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private long downloadId() {
        try (Cursor cursor = downloads().query(new DownloadManager.Query())) {
            long id = -1;
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            }
            return id;
        }
    }

    /** The download manager's part: the download's state changes and it tells the observers of its downloads. */
    private static void progress(WeltaZoMainActivity portal, DownloadManager.Request request, int status) {
        request.setDescription(""); // Robolectric's download cursor reads the description without a null check
        ((ShadowDownloadManager.ShadowRequest) shadowOf(request)).setStatus(status);
        portal.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/1"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
