/*
 * Compile-time constants for loading the local H5 page: base URL, candidate ports, route, index
 * path and offline-flag value.
 */
package me.garbevo.money.util;

public interface AppConfig2 {

    boolean QUIET = false;

    boolean H5_OFFLINE = false;

    String H5_OFFLINE_FLAG = "offline";

    String HOST = null;

    String URL = "http://127.0.0.1";

    String URL_ABS_PATH_INDEX = "/a3/index.html";

    int[] PORT = {8000, 8001, 8002};

    String ROUTE = "/megatron";
}
