package me.garbevo.money;

import android.app.Application;
import android.content.Context;

import me.garbevo.money.service.openudid.OpenUdidManager;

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
    }
}
