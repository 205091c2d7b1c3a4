/*
 * Runs UniAuthHelper's access-code request for the cu_xw vendor key, held as a singleton. The
 * constructor stores the app id and secret and creates a CuccResultListener. start hands all three
 * to getAccessCode, and that listener turns the reply into the shared TokenResultListener
 * callback. release clears the listener and the singleton so that a late reply is dropped.
 */
package com.dorsarix.phonenumberauthsdk.gatewayauth.cucc;

import android.content.Context;

import com.dorsarix.phonenumberauthsdk.gatewayauth.TokenResultListener;
import com.unicom.xiaowo.verify.ResultListener;
import com.unicom.xiaowo.verify.UniAuthHelper;

/**
 * 联通的认证，集成小沃的SDK
 *
 */
public class CuccAuth {
    String accessCode;
    TokenResultListener listener;
    private Context context;
    private ResultListener resultListener;
    private UniAuthHelper uniAuthHelper;
    /**
     * Credentials are fixed by the instance built on the first getInstance, and later arguments
     * are ignored until release.
     */
    private String appId, appSecret;

    private static CuccAuth instance;

    private CuccAuth(Context context, TokenResultListener listener, String appId, String appSecret) {
        this.context = context;
        this.listener = listener;
        this.appId = appId;
        this.appSecret = appSecret;
        // The context is used as given; DorsarixAuthHelper passes its application context.
        uniAuthHelper = UniAuthHelper.getInstance(context);
        resultListener = new CuccResultListener(this);
    }

    public final void release() {
        listener = null;
        instance = null;
    }

    public static CuccAuth getInstance(Context context, TokenResultListener listener, String appId, String appSecret) {
        if (instance == null) {
            synchronized (CuccAuth.class) {
                if (instance == null) {
                    instance = new CuccAuth(context, listener, appId, appSecret);
                }
            }
        }
        return instance;

    }

    public final void start() {
        uniAuthHelper.getAccessCode(appId, appSecret, resultListener);
    }
}
