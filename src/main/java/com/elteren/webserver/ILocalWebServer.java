package com.elteren.webserver;

/**
 * 本地webserver
 */
public interface ILocalWebServer {

    /**
     * 初始化服务器
     */
    void init(String address, int port, String rootDir, boolean quiet);

    /**
     * 服务器是否在运行
     */
    boolean isRunning();

    /**
     * 注册跟ui交互的回调接口
     */
    void registerWebServerCallBack(WebServerCallBack CallBack);

    /**
     * 设置入口页面
     */
    void setIndex(String indexUrl);

    /**
     * 设置前端路由前缀
     */
    void setRoute(String route);

    /**
     * 开启服务器
     */
    void start();

    /**
     * 关闭服务器
     */
    void stop();

    /**
     * 注销WebServer接口
     */
    void unRegisterWebServerCallBack();

}
