package com.weltazo.mengplus.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/** The device's IMEI where the phone-state permission allows reading it, else "". */
public class PhoneUtils {

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            // no id on this device
        }
        return "";
    }
}
