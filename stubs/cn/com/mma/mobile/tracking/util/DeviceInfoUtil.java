// Stand-in for the MMA ad-monitoring SDK (cn.com.mma), an ad service that can't be had: the device's
// advertising id, which this host does not have.
package cn.com.mma.mobile.tracking.util;

import android.content.Context;

public class DeviceInfoUtil {
    public static String getPlayAdId(Context context) {
        return "";
    }
}
