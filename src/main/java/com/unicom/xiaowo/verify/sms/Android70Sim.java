/*
 * Reads per-SIM telephony data and sends SMS through a chosen slot by reflective calls to
 * subscription-aware TelephonyManager, SubscriptionManager and SmsManager methods. The constructor
 * runs init once, which loads a slot-to-subscription map and then probes for the needed methods;
 * the result in _inited gates every public call except isReady and getName through checkInited.
 * Queries check the slot's SIM state, map the slot to a subscription id with getSubId and call the
 * per-subscription method, and any failure is rethrown as UnsupportedException. It mirrors
 * Android51Sim but probes the phone-based operator methods and reads the network operator through
 * getNetworkOperator(int).
 */
package com.unicom.xiaowo.verify.sms;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unicom.xiaowo.verify.device.Logger2;

import java.util.HashMap;
import java.util.List;

public class Android70Sim implements ISim {
    private Context _context = null;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LocalSimInfo> _simMap = new HashMap<Integer, LocalSimInfo>();
    /**
     * Set once by the constructor. It is read by checkInited and isReady.
     */
    private boolean _inited = false;

    /**
     * Public methods rethrow anything they catch as this unchecked type, including the
     * RuntimeException from checkInited.
     */
    public static class UnsupportedException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public UnsupportedException() { super(); }
        public UnsupportedException(final String msg) { super(msg); }
    }

    private static class LocalSimInfo {
        /**
         * -1000 is the "not read" sentinel. verify rejects it, and the send methods use it to
         * detect a slot that is missing from the map.
         */
        public int subId = -1000;
        public int slotId = -1000;
        public int mcc = 0;
        public int mnc = 0;
        public String displayName = "";
        public int phoneId = -1000;

        @Override
        public String toString() {
            return String.format("subId:%d, slotId:%d", subId, slotId);
        }

        /**
         * All three ids must be non-negative. For example, subId 2, slotId 1 and phoneId 1 passes,
         * while a phoneId of -1 drops the entry.
         */
        public boolean verify() {
            return subId >= 0 && slotId >= 0 && phoneId >=0;
        }
    }

    /**
     * init runs inside the constructor, so a failed init cannot be retried on the same object.
     */
    public Android70Sim(Context context) {
        _context = context;
        _inited = this.init();
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean init() {
        // When loading fails, checkMethods does not run because of the short-circuit. Either
        // failure sets _inited to false.
        if (!loadLocalSimInfo() || !checkMethods()) {
            Logger2.log(getName() + " init Fail");
            return false;
        }

        Logger2.log(getName() + " init OK");
        return true;
    }

    /**
     * Probes only methods declared directly on each class, and one missing method fails
     * everything. The calls below use getNetworkOperator(int), getSimOperator(int),
     * getDataEnabled, getSimState(int) and getDeviceId(int), none of which are probed, so their
     * absence shows only at call time.
     */
    private boolean checkMethods() {
        try {
            TelephonyManager.class.getDeclaredMethod("getNetworkOperatorForPhone", int.class);
            TelephonyManager.class.getDeclaredMethod("getNetworkOperatorName", int.class);
            TelephonyManager.class.getDeclaredMethod("getSimOperatorNameForPhone", int.class);
            TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
            TelephonyManager.class.getDeclaredMethod("isNetworkRoaming", int.class);

            Class<?> clz = Class.forName("android.telephony.SmsManager");
            // SmsManager is resolved by name. The per-subscription factory probed here is the one
            // the send methods call.
            clz.getDeclaredMethod("getSmsManagerForSubscriptionId", int.class);
            return true;
        }
        catch (Throwable e) {
            Logger2.log("Android7.0 " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns true whenever getActiveSubscriptionInfoList exists, even if the list is null or
     * empty, which leaves the map empty. A missing class, a null service (NullPointerException at
     * getClass) or any throw during the loop returns false, possibly with a partly filled map.
     */
    private boolean loadLocalSimInfo() {
        try {
            // The clear comes first, so a reload never mixes in old entries.
            _simMap.clear();

            Class.forName("android.telephony.SubscriptionManager");

            Object _sm = _context.getSystemService("telephony_subscription_service");
            if (ReflectHelper.checkMethodExist(_sm.getClass(), "getActiveSubscriptionInfoList", null, null)) {
                List<?> infolist = (List<?>) ReflectHelper.callMethod(_sm, "getActiveSubscriptionInfoList", null, null);

                if (infolist != null) {
                    for (Object si : infolist) {
                        LocalSimInfo info = new LocalSimInfo();
                        // Private subscription-record fields are read by name, with defaults
                        // -1000, 0 and "" given as the third argument. A value that is not of the
                        // cast type aborts the entire load through ClassCastException.
                        info.slotId = (Integer) ReflectHelper.getFieldValue(si, "mSimSlotIndex", -1000);
                        info.subId = (Integer) ReflectHelper.getFieldValue(si, "mId", -1000);
                        info.mcc = (Integer) ReflectHelper.getFieldValue(si, "mMcc", 0);
                        info.mnc = (Integer) ReflectHelper.getFieldValue(si, "mMnc", 0);
                        info.displayName = (String) ReflectHelper.getFieldValue(si, "mDisplayName", "");
                        // Phone id for the subscription just read. A null result throws on
                        // unboxing and fails the load.
                        info.phoneId = (Integer) ReflectHelper.callMethod(_sm, "getPhoneId",
                                                                new Class[] { int.class },
                                                                new Object[] { info.subId });

                        // Entries that fail verify are dropped without logging. A repeated slotId
                        // replaces the earlier entry.
                        if (info.verify()) {
                            _simMap.put(info.slotId, info);
                        }
                    }
                }

                return true;
            }
        }
        catch (Throwable e) {
            // do nothing
        }

        return false;
    }

    private void checkInited() {
        if (!_inited) {
            throw new RuntimeException("Android51Sim Init failed");
        }
    }

    @Override
    public boolean isReady() {
        return this._inited;
    }

    @Override
    public String getNetworkOperator(int simId) {
        try {
            checkInited();

            // State is checked by slot index. Any state other than SIM_STATE_READY returns ""
            // without a platform call.
            if (getSimState(simId) != TelephonyManager.SIM_STATE_READY) {
                return "";
            }
            // The long from getSubId is narrowed to int. An unmapped slot gives -1000, which is
            // passed on unchanged.
            int subId = (int) getSubId(simId);
            // Calls getNetworkOperator with an int argument, unlike Android51Sim, which uses
            // getNetworkOperatorForSubscription.
            return (String) ReflectHelper.callMethod(
                    getTelephonyManager(), "getNetworkOperator",
                    new Class[] { int.class },
                    new Object[] { subId });
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getSimOperator(int simId) {
        try {
            checkInited();

            if (getSimState(simId) != TelephonyManager.SIM_STATE_READY) {
                return "";
            }
            int subId = (int) getSubId(simId);
            return (String) ReflectHelper.callMethod(
                    getTelephonyManager(), "getSimOperator",
                    new Class[] { int.class }, new Object[] { subId });
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getSimSerialNumber(int simId) {
        try {
            checkInited();

            if (getSimState(simId) != TelephonyManager.SIM_STATE_READY) {
                return "";
            }
            // This call passes the slot index, not the subscription id used by the other SIM
            // queries.
            return (String) ReflectHelper.callMethod(
                    getTelephonyManager(), "getSimSerialNumber",
                    new Class[] { int.class }, new Object[] { simId });
        }
        catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getIMSI(int simId) {
        try {
            checkInited();

            if (getSimState(simId) != TelephonyManager.SIM_STATE_READY) {
                return "";
            }
            int subId = (int) getSubId(simId);
            return (String) ReflectHelper.callMethod(
                    getTelephonyManager(), "getSubscriberId",
                    new Class[] { int.class }, new Object[] { subId });
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getIMEI(int simId) {
        try {
            checkInited();
            // Reads the device id by slot index and does not check SIM state first.
            return (String) ReflectHelper.callMethod(
                    getTelephonyManager(), "getDeviceId",
                    new Class[] { int.class },
                    new Object[] { simId });
        }
        catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public int getSimState(int simId) {
        try {
            checkInited();
            // Unboxing a null result throws NullPointerException. The Throwable catch turns it
            // into UnsupportedException.
            return (Integer)ReflectHelper.callMethod(
                    getTelephonyManager(), "getSimState",
                    new Class[] { int.class },
                    new Object[] { simId });
        }
        catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean isDataConnectEnabled(int simId) {
        try {
            checkInited();

            if (getSimState(simId) != TelephonyManager.SIM_STATE_READY) {
                return false;
            }
            int subId = (int) getSubId(simId);
            // Data-enabled flag of the slot's subscription. A null result fails on unboxing and is
            // rewrapped.
            return (Boolean) ReflectHelper.callMethod(
                    getTelephonyManager(), "getDataEnabled",
                    new Class[] { int.class },
                    new Object[] { subId });
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean isNetworkRoaming(int simId) {
        try {
            checkInited();

            if (getSimState(simId) != TelephonyManager.SIM_STATE_READY) {
                return false;
            }
            int subId = (int) getSubId(simId);
            return (Boolean) ReflectHelper.callMethod(
                    getTelephonyManager(), "isNetworkRoaming",
                    new Class[] { int.class },
                    new Object[] { subId });
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean sendTextMessage(int simId, String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        try {
            checkInited();

            int subId = (int) getSubId(simId);
            // A slot without a verified subscription returns false rather than throwing.
            if (subId == -1000) {
                Logger2.log(String.format("simid(%s) does NOT exist, bye", simId));
                return false;
            }

            Class<?> clzSmsManager = Class.forName("android.telephony.SmsManager");
            Object _smsMgr = ReflectHelper.callStaticMethod(clzSmsManager,
                    "getSmsManagerForSubscriptionId",
                    new Class[] { int.class },
                    new Object[] { subId });

            // true only means the platform call returned. Send and delivery results arrive through
            // the two PendingIntents.
            ReflectHelper.callMethod(_smsMgr, "sendTextMessage",
                    new Class[] { String.class, String.class, String.class,
                            PendingIntent.class, PendingIntent.class },
                    new Object[] { destinationAddress, scAddress, text,
                            sentIntent, deliveryIntent });
            return true;
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean sendDataMessage(int simId, String destinationAddress,
            String scAddress, String data, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        try {
            checkInited();

            int subId = (int) getSubId(simId);
            if (subId == -1000) {
                Logger2.log(String.format("simid(%s) does NOT exist, bye", simId));
                return false;
            }

            Class<?> clzSmsManager = Class.forName("android.telephony.SmsManager");
            Object _smsMgr = ReflectHelper.callStaticMethod(clzSmsManager, "getSmsManagerForSubscriptionId", new Class[] { int.class },
                    new Object[] { subId });

            // Port fixed at 1. The payload comes from String.getBytes() in the default charset,
            // and a null data argument ends in UnsupportedException.
            ReflectHelper.callMethod(_smsMgr, "sendDataMessage",
                    new Class[] { String.class, String.class, short.class, byte[].class,
                            PendingIntent.class, PendingIntent.class },
                    new Object[] { destinationAddress, scAddress, (short)1, data.getBytes(),
                            sentIntent, deliveryIntent });
            return true;
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public long getSubId(int simId) {
        try {
            checkInited();
            // Slot lookup. Any slot absent from the map, such as one whose entry failed verify,
            // returns -1000.
            LocalSimInfo info = _simMap.get(simId);
            return info == null ? -1000 : info.subId;
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getName() {
        return "Android70Sim";
    }
}
