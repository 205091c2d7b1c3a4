/*
 * Holds a debug flag and the base URL that the API manager's Retrofit uses.
 */
package com.weltazo.mengplus.manager.net;

/**
 * <pre>
 *     desc   : 打包变量
 * </pre>
 */

public class WeltaZoEnv {

    public static boolean isDebug;
    public static final String BASE_URL_TEST ="http://api.sample-host.example/";
}
