package me.garbevo.money.biz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import me.garbevo.money.AppGlobals;
import me.garbevo.money.QKApplication;
import me.garbevo.money.biz.common.UserInfoTask;
import me.garbevo.money.biz.user.entity.UserInfoEntity;
import me.garbevo.money.net.AppConfig;
import me.garbevo.money.testing.Backend;

/** Starts the stand-in backend, points the old API at it and signs this device's account in. */
public final class OldApi {
    private OldApi() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = Backend.start();
        AppConfig.API_URL = server.baseUrl() + "zq_api/";
        AppGlobals.userinfo = new UserInfoEntity();
        new UserInfoTask(QKApplication.getContext()).execute();
        waitUntil(() -> AppGlobals.userinfo.getId() != null);
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }
}
