package com.app.datacollect.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class AppManagerUtils {
    /** Whether the app may read usage stats (the usage-access setting). */
    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
