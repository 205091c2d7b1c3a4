package me.garbevo.money.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elteren.webserver.WebService;

import org.robolectric.Robolectric;

import java.io.IOException;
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
    public static void config(BackendServer server, String part, String replacement) {
        server.route(ApiRoutes.API + "app.getInfo", ApiRoutes.config(info -> info.replace(part, replacement)));
    }

    /** Binds the app's local web server as the host would: its WebService answers the app's bindService. */
    public static void bindWebService(Application app) {
        WebService service = Robolectric.buildService(WebService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebService.class),
                service.onBind(new Intent(app, WebService.class)));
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
