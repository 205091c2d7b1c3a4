/*
 * Wraps one LocalWebServer behind the ILocalWebServer calls and reports outcomes to a single
 * registered WebServerCallBack. init creates the server once, and every other call first checks
 * that it exists; otherwise it sends a FAIL status for that operation. start subscribes the
 * wrapper to the default EventBus so the START and STOP events posted by LocalWebServer reach the
 * callback, and stop unsubscribes it. Outcomes the server does not post, such as an already
 * running server or a failed start, are sent to the callback directly.
 */
package com.elteren.webserver;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 本地WebServer的封装类
 */
public class WebServerWrapper extends Binder implements ILocalWebServer {

    private Context context;

    protected WebServerWrapper(Context context) {
        this.context = context;
    }

    private WebServerCallBack webServerCallBack;

    private LocalWebServer localWebServer;

    private static final String TAG = "WebServerWrapper";

    /**
     * Returns whether init has run. If it has not, this logs and reports FAIL with the given type,
     * so callers simply skip their work.
     */
    private boolean checkParameter(WebServerStatus.StatusType statusType){
        if(localWebServer == null){
            Log.d(TAG ,"请先调用init()方法");
            if(webServerCallBack != null){
                webServerCallBack.callBack(new WebServerStatus(statusType, WebServerStatus.StatusResult.FAIL,"请先调用init()方法"));
            }
            return false;
        }
        return true;
    }

    @Override
    public void init(String address, int port, String filePath, boolean quiet) {
        // Later calls are ignored, so address, port, root and quiet are fixed by the first init.
        if (localWebServer == null) {
            File rootDir = new File(filePath);
            localWebServer = new LocalWebServer(context,address, port, rootDir, quiet);
        }
    }

    @Override
    public boolean isRunning() {
        if(checkParameter(WebServerStatus.StatusType.RUNNING)){
            return localWebServer.isRunning();
        }else{
            return false;
        }

    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event, which
     * is the one calling start or stop.
     */
    @Subscribe
    public void onEventMainThread(WebServerStatus webServerStatus) {
        Log.d(TAG ,">>>>>onEventMainThread>>>>" + webServerStatus);
        if (webServerCallBack != null) {
            webServerCallBack.callBack(webServerStatus);
        }
    }

    @Override
    public void registerWebServerCallBack(WebServerCallBack CallBack) {
        webServerCallBack = CallBack;
    }

    @Override
    public void setIndex(String indexUrl) {
        if(checkParameter(WebServerStatus.StatusType.SETINDEX)){
            localWebServer.setIndexUri(indexUrl);
        }
    }

    @Override
    public void setRoute(String route) {
        // There is no route status type, so a missing server is reported as SETINDEX.
        if(checkParameter(WebServerStatus.StatusType.SETINDEX)){
            localWebServer.setRoute(route);
        }
    }

    @Override
    public void start() {
        if(checkParameter(WebServerStatus.StatusType.START)) {
            // EventBus rejects registering the same subscriber twice, so a repeated start checks
            // first.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            // A running server posts no new event, so success is sent to the callback directly.
            if (isRunning()) {
                Log.d(TAG ,"server正在运行");
                if (webServerCallBack != null) {
                    webServerCallBack.callBack(new WebServerStatus(WebServerStatus.StatusType.START
                            , WebServerStatus.StatusResult.SUCCESS,"本地服务已经启动"));
                }
            } else {
                try {
                    // On success LocalWebServer posts the START event, which reaches the callback
                    // through onEventMainThread.
                    localWebServer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (webServerCallBack != null) {
                        webServerCallBack.callBack(new WebServerStatus(WebServerStatus.StatusType.START
                                , WebServerStatus.StatusResult.FAIL,"启动出现了异常"));
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        if(checkParameter(WebServerStatus.StatusType.STOP)) {
            try {
                localWebServer.stop();
            } catch (Exception e) {
                e.printStackTrace();
                if (webServerCallBack != null) {
                    webServerCallBack.callBack(new WebServerStatus(WebServerStatus.StatusType.STOP
                            , WebServerStatus.StatusResult.FAIL, "关闭出现了异常"));
                }
            }
            // Unsubscribing after the stop call lets the STOP event posted during that call reach
            // the callback first.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void unRegisterWebServerCallBack() {
        // Only drops the callback; the EventBus subscription stays until stop.
        webServerCallBack = null;
    }
}
