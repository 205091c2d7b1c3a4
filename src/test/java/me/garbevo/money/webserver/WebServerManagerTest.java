package me.garbevo.money.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elteren.webserver.WebServerStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.testing.Backend;
import me.garbevo.money.util.WebFileHelper;

/** The web view's local web server: WebServerManager binds WebService and serves the site on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebServerManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> statuses = new ArrayList<>();

    @Test
    public void servesTheSiteIndexOnLocalhost() throws Exception {
        File site = new File(WebFileHelper.createWebSiteDir(app), "megatron");
        write(new File(site, "index.html"), "<h1>index</h1>");
        write(new File(site, "static/app.js"), "var a;");
        Backend.bindWebService(app);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        WebServerManager manager = new WebServerManager(app, port, "/megatron/index.html", "/megatron", true,
                s -> statuses.add(s.getStatusType() + "/" + s.getStatusResult()));

        manager.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("START/SUCCESS"), statuses);
        String base = "http://127.0.0.1:" + port;
        HttpURLConnection index = (HttpURLConnection) new URL(base + "/megatron/index.html").openConnection();
        assertEquals("<h1>index</h1>", read(index));
        assertEquals("text/html", index.getContentType());
        assertNotNull(index.getHeaderField("ETag"));
        // the site's own routes answer with the index; its static files and other paths are served as they are
        assertEquals("<h1>index</h1>", read(new URL(base + "/megatron/user/1").openConnection()));
        assertEquals("var a;", read(new URL(base + "/megatron/static/app.js").openConnection()));
        HttpURLConnection missing = (HttpURLConnection) new URL(base + "/megatron/static/none.js").openConnection();
        assertEquals(404, missing.getResponseCode());

        manager.stop();
        assertEquals(List.of("START/SUCCESS", "STOP/SUCCESS"), statuses);
        try {
            read(new URL(base + "/megatron/index.html").openConnection());
            throw new AssertionError("still serving after stop");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void onlineModeStartsNoServer() {
        WebServerManager manager = new WebServerManager(app, 0, "/megatron/index.html", "/megatron", false,
                s -> statuses.add(s.getStatusType() + "/" + s.getStatusResult()));
        manager.start();
        manager.stop();
        assertEquals(List.of("START/FAIL", "STOP/FAIL"), statuses);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void write(File file, String text) throws IOException {
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(java.net.URLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
