// Stand-in for the shuzilm device-id SDK (cn.shuzilm), a device-id service that can't be had: it has no
// id to give on this host and answers "".
package cn.shuzilm.core;

import android.content.Context;

public class Main {
    public static String getQueryID(Context context, String channel, String message) {
        return "";
    }
}
