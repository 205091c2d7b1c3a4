/*
 * Starts and stops a local web server that runs inside WebService, using settings fixed at
 * construction. start() starts the service and binds to it. When the binder arrives, the
 * connection casts it to ILocalWebServer, configures host, port, cache directory, index and route,
 * registers the callback and starts serving. stop() tears this down only after a bind request was
 * made. When offlineEnabled is false, both methods only report a FAIL status to a non-null
 * callback and touch no service.
 */
package me.garbevo.money.webserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.app.datacollect.utils.AppLog;
import com.elteren.webserver.ILocalWebServer;
import com.elteren.webserver.WebServerCallBack;
import com.elteren.webserver.WebServerStatus;
import com.elteren.webserver.WebService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

import me.garbevo.money.util.AppConfig2;
import me.garbevo.money.util.WebFileHelper;

public class WebServerManager {
    private static final String TAG = "WebServerManger";

    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;

    private ILocalWebServer webServer;

    /**
     * Set only when start() reaches the service calls; stop() checks it together with bound before
     * doing anything.
     */
    private Intent serviceIntent = null;

    private String indexPath;
    private String route;
    private boolean offlineEnabled;
    private WebServerCallBack callBack;

    private boolean bound = false;
    /**
     * The constructor always overwrites this default, since it is the only constructor.
     */
    private int port = 8000;

    public WebServerManager(Context context, int port, String indexPath, String route, boolean offlineEnabled, WebServerCallBack callBack) {
        this.context = context;
        this.port = port;
        this.indexPath = indexPath;
        this.route = route;
        this.offlineEnabled = offlineEnabled;
        this.callBack = callBack;
    }

    /**
     * The only place webServer is assigned, so it stays null until the binder arrives; a stop()
     * before then skips webServer.stop() and just unbinds.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (PatchProxy.proxy(new Object[]{name, service}, this, changeQuickRedirect, false, 728, new Class[]{ComponentName.class, IBinder.class}, Void.TYPE).isSupported) {
                return;
            }
            if (service != null) {
                webServer = (ILocalWebServer) service;
                AppLog.d(TAG, "port：" + port);
                // Served files come from the filePath subdirectory under the disk cache root for
                // this context.
                File file = new File(WebFileHelper.getDiskCacheRootDir(context), WebFileHelper.filePath);
                // Init, index, route and callback registration all precede start(), so the server
                // begins serving with these settings already applied.
                webServer.init(AppConfig2.HOST, port, file.getAbsolutePath(), false);
                webServer.setIndex(indexPath);
                webServer.setRoute(route);
                webServer.registerWebServerCallBack(callBack);
                webServer.start();
            }
        }
    };

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 726, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!offlineEnabled) {
            if (callBack != null) {
                callBack.callBack(new WebServerStatus(WebServerStatus.StatusType.START, WebServerStatus.StatusResult.FAIL, "不支持离线模式"));
            }
            return;
        }
        try {
            serviceIntent = new Intent(context, WebService.class);
            context.startService(serviceIntent);
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            // Set once the bind request is issued, not when the connection arrives. If any call
            // above throws, bound stays false and a non-null callback receives START/FAIL.
            bound = true;
        } catch (Exception e) {
            if (callBack != null) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to WebServerStatus.
                callBack.callBack(new WebServerStatus(WebServerStatus.StatusType.START, WebServerStatus.StatusResult.FAIL, String.valueOf(e.getMessage())));
            }
        }
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 727, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!offlineEnabled) {
            if (callBack != null) {
                callBack.callBack(new WebServerStatus(WebServerStatus.StatusType.STOP, WebServerStatus.StatusResult.FAIL, "不支持离线模式"));
            }
            return;
        }
        try {
            // Without both guards, a stop() with no prior start(), or a second stop(), would
            // unbind a connection that is not bound, which makes unbindService throw.
            if (serviceIntent != null && bound) {
                if (webServer != null) webServer.stop();
                // The service was both started and bound, so it needs both unbinding and
                // stopService before it can be destroyed.
                context.unbindService(connection);
                context.stopService(serviceIntent);
                // Cleared only after all three calls succeed; if one throws, the empty catch
                // swallows it and bound stays true.
                bound = false;
            }
        } catch (Exception e) {}
    }
}
