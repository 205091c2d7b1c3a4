// Stand-in for the Umeng analytics SDK (com.umeng), an analytics service that can't be had: it takes the
// page calls and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
