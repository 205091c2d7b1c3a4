/*
 * Static settings shared process-wide: a debug flag, two timeout values, and an optional logger
 * that the callers here null-check.
 */
package com.cmic.sso.sdk;

import com.cmic.sso.sdk.auth.TraceLogger;

/**
 * sdk统一配置类
 */
public class SdkConfig {

    public static boolean debugEnabled = false;
    public static int connectTimeout = 12000;
    public static int readTimeout = 12000;

    public static TraceLogger logger;

}
