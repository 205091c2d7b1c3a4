// Stand-in for the TJ offer-wall ad SDK (com.fc.tjcpl.sdk), an ad service that can't be had: it takes the
// start call and shows no offer wall.
package com.fc.tjcpl.sdk;

import android.app.Activity;

public class TJSDK {
    public static void init(String appId, String appSecret, String userId) {
    }

    /** No offer wall is served on this host, so nothing opens. */
    public static void show(Activity activity) {
    }
}
