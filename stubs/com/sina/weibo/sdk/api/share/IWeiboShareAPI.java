// Stand-in for the Sina Weibo share SDK (not served by any registry): the app talks to the Weibo
// client through it. This host has no Weibo client, so it reports none installed.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    /** Hands a reply from the Weibo client to the handler; false when the intent holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
