/*
 * Runs commands sent as an int id in the start Intent. A command starts or stops the local HTTP
 * server through HttpServerManager, or stops the server and then the service itself. Callers use
 * the static startService helpers, which pack the id together with any extra Bundle.
 */
package me.garbevo.money.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import me.garbevo.money.ui.BaseActivity;
import me.garbevo.money.lib.util.LogUtils;

/**
 * 钱咖服务，主要用于发送命令，启动钱咖服务需要通过startService发送给Service指定的命令ID
 * 
 */
public class QiankaService extends Service {
    private final String tag = QiankaService.class.getSimpleName();

    /**
     * @return 启动本地http服务
     */
    public static final int CMD_START_HTTP_SERVER = 100;

    /**
     * @return 关闭本地http服务
     */
    public static final int CMD_CLOSE_HTTP_SERVER = 101;
    /**
     * @return 关闭服务
     */
    public static final int CMD_CLOSE_SELF = 1000;

    private static final String KEY_CMD_ID = "cmd_id";

    /**
     * 启动钱咖服务
     */
    public static void startService(BaseActivity activity, int cmdId) {
        startService(activity, cmdId, null);
    }

    /**
     * 启动钱咖服务
     */
    public static void startService(BaseActivity activity, int cmdId, Bundle bundle) {
        Intent it = new Intent(activity, QiankaService.class);
        Bundle b = new Bundle();
        b.putInt(KEY_CMD_ID, cmdId);
        if (bundle != null) {
            // Extras are merged after the id, so a bundle holding cmd_id overrides cmdId.
            b.putAll(bundle);
        }
        it.putExtras(b);
        activity.startService(it);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; commands arrive only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command and is passed straight to the default handling.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        // A missing id reads as -1 and, like any unknown id, is only logged.
        int cmdId = intent.getIntExtra(KEY_CMD_ID, -1);
        LogUtils.d(tag, "Command id : " + cmdId);

        switch (cmdId) {
            case CMD_START_HTTP_SERVER:
                HttpServerManager.getInstance().startServer();
                break;

            case CMD_CLOSE_HTTP_SERVER:
                HttpServerManager.getInstance().stopServer();
                break;

            case CMD_CLOSE_SELF:
                // The server is stopped before stopSelf so it does not outlive the service.
                HttpServerManager.getInstance().stopServer();
                stopSelf();
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
