// Stand-in for the Sina Weibo SDK's single-sign-on helper: sign-in services are not rebuilt, and
// with no Weibo client nothing ever comes back to it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
