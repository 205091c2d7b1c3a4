package me.garbevo.money.cmgame;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.ads.AdDataCache;

import java.io.IOException;
import java.lang.reflect.Field;

import backend.BackendServer;
import me.garbevo.money.QKApplication;

/**
 * The app as the game-centre tests start it: the stand-in server runs and the game module's server
 * setting points at it before the app's own start. The module reads that address once per process,
 * so these tests share one server (and their own Robolectric sandbox, see GameCentreTest); what the
 * module keeps in memory from the test before is dropped first.
 */
public class GameServerApp extends QKApplication {
    static BackendServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = BackendServer.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String base = server.baseUrl();
        getSharedPreferences("cmgame_sdk", MODE_PRIVATE).edit()
                .putString("server_url", base.substring(0, base.length() - 1)).commit();
        AccountManager.getInstance().clearLoginData();
        TTAdNative.fillRewardVideo = false;
        try {
            for (String name : new String[]{"sdkInfo", "classifyTabs", "adConfig", "quitRecommend"}) {
                Field field = AdDataCache.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
