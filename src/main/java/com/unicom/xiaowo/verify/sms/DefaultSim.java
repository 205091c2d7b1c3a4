/*
 * A single-SIM implementation of the same interface that calls the plain TelephonyManager and
 * SmsManager methods, with no reflection and no init step. Only slot 0 is served; any other slot
 * gets "", false or -1 without touching the system. A TelephonyManager is fetched from the stored
 * context on every call.
 */
package com.unicom.xiaowo.verify.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class DefaultSim implements ISim {

    private Context _context = null;

    @Override
    public boolean isReady() {
        // There is no setup that can fail, so this always reports ready.
        return true;
    }

    @Override
    public long getSubId(int simId) {
        // Returns 0 for every slot, never the -1000 used by the reflective implementations to mark
        // a missing slot.
        return 0;
    }

    @Override
    public String getNetworkOperator(int simId) {
        if (simId != 0) {
            return "";
        }
        String operator = null;
        TelephonyManager tm = this.getTelephonyManager();
        // The platform result is returned as is, so it may be null or empty.
        operator = tm.getNetworkOperator();

        return operator;
    }

    @Override
    public String getSimOperator(int simId) {
        if (simId != 0) {
            return "";
        }
        String operator = null;
        TelephonyManager tm = this.getTelephonyManager();
        operator = tm.getSimOperator();
        return operator;
    }

    @Override
    public String getSimSerialNumber(int simId) {
        if (simId != 0) {
            return "";
        }
        String iccid = null;
        TelephonyManager tm = this.getTelephonyManager();
        iccid = tm.getSimSerialNumber();

        return iccid;
    }

    @Override
    public String getIMSI(int simId) {
        if (simId != 0) {
            return "";
        }
        String imsi = null;
        TelephonyManager tm = this.getTelephonyManager();
        imsi = tm.getSubscriberId();
        return imsi;
    }

    @Override
    public String getIMEI(int simId) {
        if (simId != 0) {
            return "";
        }
        String imei = null;
        TelephonyManager tm = this.getTelephonyManager();
        imei = tm.getDeviceId();
        return imei;
    }

    @Override
    public int getSimState(int simId) {
        if (simId != 0) {
            // only the default slot is supported
            return -1;
        }
        TelephonyManager tm = this.getTelephonyManager();
        return tm.getSimState();
    }

    @Override
    public boolean isDataConnectEnabled(int simId) {
        if (simId != 0) {
            return false;
        }
        TelephonyManager tm = this.getTelephonyManager();
        // Reports whether a data connection is currently up, not a data-enabled setting.
        return tm.getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    @Override
    public boolean isNetworkRoaming(int simId) {
        if (simId != 0) {
            return false;
        }
        TelephonyManager tm = this.getTelephonyManager();
        return tm.isNetworkRoaming();
    }

    @Override
    public boolean sendTextMessage(int simId, String destinationAddress,
                                   String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (simId != 0) {
            return false;
        }
        // Returns true once the default SmsManager accepts the call. Results arrive through the
        // PendingIntents.
        SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        return true;
    }

    @Override
    public boolean sendDataMessage(int simId, String destinationAddress,
                                   String scAddress, String data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (simId != 0) {
            return false;
        }

        // Only destinationAddress, the data bytes and sentIntent are forwarded; scAddress and
        // deliveryIntent are passed as null. The port is 1, and the bytes come from getBytes() in
        // the default charset.
        SmsManager.getDefault().sendDataMessage(destinationAddress, null, (short)1, data.getBytes(), sentIntent, null);
        return true;
    }

    @Override
    public String getName() {
        return "DefaultSim";
    }

    public DefaultSim(Context context) {
        this._context = context;
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) this._context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
