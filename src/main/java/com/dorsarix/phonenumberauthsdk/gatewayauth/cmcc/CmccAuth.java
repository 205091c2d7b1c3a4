/*
 * Runs the AuthnHelper token request for the cm_zyhl vendor key, held as a singleton. start marks
 * the request active and calls umcLoginByType with the stored app id and secret. The
 * CmccTokenListener and CmccTraceLogger made in the constructor receive the result and the trace
 * output. release drops the listener and the singleton so that a late result is ignored.
 */
package com.dorsarix.phonenumberauthsdk.gatewayauth.cmcc;

import android.content.Context;

import com.dorsarix.phonenumberauthsdk.gatewayauth.TokenResultListener;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.auth.TraceLogger;

import java.util.Timer;

/**
 * 移动提供的SDK实现的。
 *
 */
public class CmccAuth {
    /**
     * Stays -1 until start sets it to 1, and CmccTokenListener acts on results only while it is 1.
     */
    int state = -1;
    TokenResultListener listener;
    String token;
    private Context context;
    private AuthnHelper authnHelper;
    private TokenListener tokenListener;
    private TraceLogger traceLogger;
    Timer timer;

    private static CmccAuth instance;
    /**
     * These are static and written only by the constructor, so they keep the credentials from when
     * the instance was built until release lets a new one be made.
     */
    private static String appId, appSecret;

    private CmccAuth(Context context, TokenResultListener listener, String appId, String appSecret) {
        this.context = context;
        this.listener = listener;
        CmccAuth.appId = appId;
        CmccAuth.appSecret = appSecret;
        authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        tokenListener = new CmccTokenListener(this);
        traceLogger = new CmccTraceLogger(this);
    }

    public final void release() {
        listener = null;
        instance = null;
    }

    public static CmccAuth getInstance(Context context, TokenResultListener listener, String appId, String appSecret) {
        if (instance == null) {
            synchronized (CmccAuth.class) {
                if (instance == null) {
                    instance = new CmccAuth(context, listener, appId, appSecret);
                }
            }
        }
        return instance;
    }

    public final void start() {
        state = 1;
        timer = new Timer();
        authnHelper.umcLoginByType(appId, appSecret, "50", System.currentTimeMillis() + "",
                "", 12000, 12000, tokenListener, traceLogger);
    }

}
