package com.elteren.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the local web server. Binders run in the same process, so the binder handed out is the
 * WebServerWrapper itself, which callers cast to ILocalWebServer.
 */
public class WebService extends Service {

    private WebServerWrapper webServer;

    @Override
    public void onCreate() {
        super.onCreate();
        webServer = new WebServerWrapper(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return webServer;
    }
}
