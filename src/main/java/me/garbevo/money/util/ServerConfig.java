/*
 * Constant settings for the local H5 server: address, candidate ports, route, index path and
 * offline defaults.
 */
package me.garbevo.money.util;

/**
 * 线上服务配置
 *
 */
public interface ServerConfig {
    boolean QUIET = false;

    String HOST = null;

    int[] PORT = new int[] {8000, 8001, 8002};

    String URL = "http://127.0.0.1";

    // 路由
    String ROUTE = "/megatron";

    String URL_ABS_PATH_INDEX = "/a3/index.html";

    /**
     * META 中离线标志
     */
    String H5_OFFLINE_FLAG = "offline";
    /**
     * 没有 META 时, 默认离线状态
     */
    boolean H5_OFFLINE = false;
}
