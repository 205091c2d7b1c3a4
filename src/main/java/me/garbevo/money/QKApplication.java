package me.garbevo.money;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.CmGameAppInfo;
import com.cmcm.cmgame.CmGameSdk;

import me.garbevo.money.service.openudid.OpenUdidManager;
import me.garbevo.money.util.GlideImageLoader;

public class QKApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        OpenUdidManager.sync(this);
        CmGameSdk.initCmGameSdk(this, new CmGameAppInfo("money", "https://xyx.example"), new GlideImageLoader(), false);
    }
}
