/*
 * A lazily created singleton that forwards each per-slot query to SimHelper.getInstance(). It adds
 * two derived checks: a slot counts as enabled when its state is SIM_STATE_READY, and the device
 * counts as dual-SIM when slots 0 and 1 are both enabled.
 */
package com.unicom.xiaowo.verify.sms;

import android.telephony.TelephonyManager;

public class DualSimPlatform {
    private static DualSimPlatform _instance = null;

    /**
     * synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized DualSimPlatform getInstance() {
        if(_instance == null) {
            _instance = new DualSimPlatform();
        }
        return _instance;
    }

    public boolean isDualSim() {
        // Slot 0 is checked first, and the && skips the slot 1 query when slot 0 is not ready.
        return this.isSimEnabled(0) && this.isSimEnabled(1);
    }

    public boolean isSimEnabled(int simId) {
        return SimHelper.getInstance().getSimState(simId) == TelephonyManager.SIM_STATE_READY;
    }

    public String getNetworkOperator(int simId) {
        return SimHelper.getInstance().getNetworkOperator(simId);
    }

    public String getSimOperator(int simId) {
        return SimHelper.getInstance().getSimOperator(simId);
    }

    public String getSimSerialNumber(int simId) {
        return SimHelper.getInstance().getSimSerialNumber(simId);
    }

    public String getIMSI(int simId) {
        return SimHelper.getInstance().getIMSI(simId);
    }

    public String getIMEI(int simId) {
        return SimHelper.getInstance().getIMEI(simId);
    }

    public int getSimState(int simId) {
        return SimHelper.getInstance().getSimState(simId);
    }

    public boolean isDataConnectEnabled(int simId) {
        return SimHelper.getInstance().isDataConnectEnabled(simId);
    }

    public boolean isNetworkRoaming(int simId) {
        return SimHelper.getInstance().isNetworkRoaming(simId);
    }
}
