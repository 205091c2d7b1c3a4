// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): the app talks to
// the WeChat client through it. This host has no WeChat client, so it reports none installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean isWXAppInstalled();

    /** Hands a reply from the WeChat client to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
