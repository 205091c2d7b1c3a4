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
        CmGameAppInfo gameAppInfo = new CmGameAppInfo("money", "https://xyx.example");
        gameAppInfo.setShowReward(true);
        gameAppInfo.setMoreMenuEnabled(true);
        gameAppInfo.setQuitRecommendEnabled(true);
        CmGameSdk.initCmGameSdk(this, gameAppInfo, new GlideImageLoader(), false);
    }
}
