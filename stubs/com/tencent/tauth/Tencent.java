// Stand-in for the QQ connect SDK (com.tencent.tauth, not served by any registry): sign-in and share
// services are not rebuilt. This host has no QQ client, so it reports none.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
