package me.garbevo.money.testing;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.ApiRoutes;
import backend.BackendServer;
import me.garbevo.money.util.AppConfig;

/** Starts the stand-in backend and points the app's API and H5 settings at it. */
public final class Backend {
    private Backend() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = BackendServer.start();
        AppConfig.setApiUrl(server.baseUrl() + "a/");
        AppConfig.setH5Url(server.baseUrl() + "files/site/");
        return server;
    }

    /** Serves the stand-in's config with one part of its text replaced. */
    public static void config(BackendServer server, String part, String replacement) throws IOException {
        String info;
        try (InputStream in = BackendServer.class.getResourceAsStream("app-info.json")) {
            info = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(part, replacement);
        }
        server.route(ApiRoutes.API + "app.getInfo", call -> BackendServer.Reply.json("{\"err_code\":0,\"payload\":"
                + info.replace("{base}", "http://" + call.header("Host") + "/") + "}"));
    }

    /** Waits (running the main looper) until the server has received a request on the path. */
    public static BackendServer.Call await(BackendServer server, String path) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            List<BackendServer.Call> calls = server.received(path);
            if (!calls.isEmpty()) {
                return calls.get(calls.size() - 1);
            }
            Thread.sleep(10);
        }
        fail("no request reached " + path);
        return null;
    }
}
