package me.garbevo.money.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.h5.H5DbManager;
import me.garbevo.money.testing.Backend;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.AppConfigLoader;
import me.garbevo.money.util.WebFileHelper;

/** The web view's H5 update against the replacement server's config and CDN files. */
@RunWith(RobolectricTestRunner.class)
public class H5ResManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private BackendServer server;
    private AppInfo info;
    private File site;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // the config that the splash fetches and hands on to the web view
        info = AppConfigLoader.getAppConfigInfo();
        site = new File(WebFileHelper.createWebSiteDir(context));
        AppConfig.setH5Ver("1");
        AppConfig.save();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // h5.db's manager is a singleton bound to this test's context; the next test has its own
        Field instance = H5DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void updateFetchesChangedFilesAndRecordsLibs() throws Exception {
        update(true, "onSuccess");
        assertEquals(List.of("onUpdateStart", "onSuccess"), events);
        assertSameAsServed("site/index.html", new File(site, "megatron/index.html"));
        assertSameAsServed("site/static/js/app.js", new File(site, "megatron/static/js/app.js"));
        File lib = new File(site, "lib/files/libs/bridge/1.0/bridge.js");
        assertSameAsServed("libs/bridge/1.0/bridge.js", lib);
        String libUrl = info.getLibs().get(0).getUrl();
        assertTrue(H5DbManager.getInstance(context).recordExists("bridge", "1.0", libUrl));
        assertEquals(info.getRev(), AppConfig.getH5Ver());

        // same rev, every file on disk and every lib recorded: nothing to fetch
        update(true, "onNoUpdate");
        assertEquals(List.of("onNoUpdate"), events);

        // same rev: only the common file that went missing is fetched, the recorded lib is skipped
        assertTrue(new File(site, "megatron/static/js/app.js").delete());
        update(true, "onSuccess");
        assertEquals(1, server.received("/files/site/index.html").size());
        assertEquals(2, server.received("/files/site/static/js/app.js").size());
        assertEquals(1, server.received("/files/libs/bridge/1.0/bridge.js").size());

        // a recorded lib whose file is gone is fetched again
        assertTrue(lib.delete());
        update(true, "onSuccess");
        assertEquals(2, server.received("/files/libs/bridge/1.0/bridge.js").size());
        assertEquals(1, server.received("/files/site/index.html").size());
    }

    @Test
    public void failedDownloadKeepsTheOldRev() throws Exception {
        server.stop();
        update(true, "onFailure");
        assertEquals(List.of("onUpdateStart", "onFailure"), events);
        assertEquals("1", AppConfig.getH5Ver());
    }

    @Test
    public void aFileTheCdnAnswersWithAnErrorFailsTheUpdate() throws Exception {
        info.setFiles(new ArrayList<>(List.of("index.html", "static/js/gone.js")));
        update(true, "onFailure");
        assertFalse(new File(site, "megatron/static/js/gone.js").exists());
        assertEquals("1", AppConfig.getH5Ver());
    }

    @Test
    public void onlineModeChecksNothing() throws Exception {
        update(false, "onNoUpdate");
        assertEquals(List.of("onNoUpdate"), events);
        assertFalse(new File(site, "megatron/index.html").exists());
        assertTrue(server.received("/files/site/index.html").isEmpty());
    }

    private void update(boolean offline, String last) throws InterruptedException {
        events.clear();
        new H5ResManager(context, info, offline, new H5ResManager.DownloadCallback() {
            public void onUpdateStart() { events.add("onUpdateStart"); }
            public void onNoUpdate() { events.add("onNoUpdate"); }
            public void onSuccess() { events.add("onSuccess"); }
            public void onFailure() { events.add("onFailure"); }
        }).start();
        long end = System.currentTimeMillis() + 10_000;
        while (!events.contains(last) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(last, events.get(events.size() - 1));
    }

    private void assertSameAsServed(String name, File file) throws Exception {
        try (InputStream in = BackendServer.class.getResourceAsStream("files/" + name)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }
}
