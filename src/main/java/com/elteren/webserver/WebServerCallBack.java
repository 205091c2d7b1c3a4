package com.elteren.webserver;

/**
 * 主线程和服务交互
 */
public interface WebServerCallBack {

    /**
     * 回调服务状态
     */
    void callBack(WebServerStatus webServerStatus);
}
