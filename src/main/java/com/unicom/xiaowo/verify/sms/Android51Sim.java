/*
 * Reads per-SIM telephony data and sends SMS through a chosen SIM slot by calling
 * subscription-aware TelephonyManager, SubscriptionManager and SmsManager methods through
 * reflection. The constructor runs init once: loadLocalSimInfo fills a slot-to-subscription map
 * from the active subscription list, then checkMethods probes for the needed methods, and the
 * combined result is kept in _inited. Every public method except isReady and getName starts with
 * checkInited, so after a failed init they all throw. Most queries first check getSimState for the
 * slot, then turn the slot into a subscription id through getSubId and invoke the per-subscription
 * call. Any failure inside them comes out as UnsupportedException.
 */
package com.unicom.xiaowo.verify.sms;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unicom.xiaowo.verify.device.Logger2;

import java.util.HashMap;
import java.util.List;

public class Android51Sim implements ISim {
    private Context _context = null;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LocalSimInfo> _simMap = new HashMap<Integer, LocalSimInfo>();
    /**
     * Result of init. It is read by checkInited and isReady.
     */
    private boolean _inited = false;

    /**
     * Every public query and send method catches its own failures, including the RuntimeException
     * from checkInited, and rethrows them as this type with the original exception's text in the
     * message.
     */
    public static class UnsupportedException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public UnsupportedException() { super(); }
        public UnsupportedException(final String msg) { super(msg); }
    }

    private static class LocalSimInfo {
        /**
         * -1000 marks an id that was never read. verify rejects it because it is negative, and the
         * send methods compare getSubId's result against the same value.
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
         * All three ids must be non-negative. For example, subId 3, slotId 0 and phoneId 0 passes,
         * while slotId -1 fails and the entry is not stored.
         */
        public boolean verify() {
            return subId >= 0 && slotId >= 0 && phoneId >=0;
        }
    }

    /**
     * Construction itself does the reflective lookups and logging. Callers should check isReady
     * before using the object.
     */
    public Android51Sim(Context context) {
        _context = context;
        _inited = this.init();
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean init() {
        // loadLocalSimInfo runs first. The || short-circuits, so checkMethods is skipped when
        // loading fails, and either failure leaves _inited false.
        if (!loadLocalSimInfo() || !checkMethods()) {
            Logger2.log(getName() + " init Fail");
            return false;
        }

        Logger2.log(getName() + " init OK");
        return true;
    }

    /**
     * getDeclaredMethod finds only methods declared on that exact class and throws
     * NoSuchMethodException otherwise, which the catch turns into false. Every probe must succeed,
     * including the two operator-name methods that this class never calls.
     */
    private boolean checkMethods() {
        try {
            TelephonyManager.class.getDeclaredMethod("getNetworkOperatorForSubscription", int.class);
            TelephonyManager.class.getDeclaredMethod("getNetworkOperatorName", int.class);
            TelephonyManager.class.getDeclaredMethod("getSimOperatorNameForSubscription", int.class);
            TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
            TelephonyManager.class.getDeclaredMethod("isNetworkRoaming", int.class);

            Class<?> clz = Class.forName("android.telephony.SmsManager");
            // The send methods obtain a per-subscription SmsManager through this static factory.
            clz.getDeclaredMethod("getSmsManagerForSubscriptionId", int.class);
            return true;
        }
        catch (Throwable e) {
            Logger2.log("Android5.1 " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns true whenever the subscription service exposes getActiveSubscriptionInfoList, even
     * when the list is null or empty; in that case the map stays empty. It returns false if the
     * SubscriptionManager class is missing, or if any step throws, even partway through the loop.
     * In that case the map may hold some entries.
     */
    private boolean loadLocalSimInfo() {
        try {
            // The map is reset, so entries from an earlier load are not kept.
            _simMap.clear();

            // On platforms without this class, forName throws ClassNotFoundException. The catch
            // below then returns false.
            Class.forName("android.telephony.SubscriptionManager");

            // If the service lookup yields null, _sm.getClass() throws NullPointerException, and
            // the method returns false.
            Object _sm = _context.getSystemService("telephony_subscription_service");
            if (ReflectHelper.checkMethodExist(_sm.getClass(), "getActiveSubscriptionInfoList", null, null)) {
                List<?> infolist = (List<?>) ReflectHelper.callMethod(_sm, "getActiveSubscriptionInfoList", null, null);

                if (infolist != null) {
                    for (Object si : infolist) {
                        LocalSimInfo info = new LocalSimInfo();
                        // Private fields of each subscription record are read by name, with -1000,
                        // 0 or "" passed as the third argument to match the LocalSimInfo defaults.
                        // If a value is not of the cast type, the ClassCastException aborts the
                        // whole load.
                        info.slotId = (Integer) ReflectHelper.getFieldValue(si, "mSimSlotIndex", -1000);
                        info.subId = (Integer) ReflectHelper.getFieldValue(si, "mId", -1000);
                        info.mcc = (Integer) ReflectHelper.getFieldValue(si, "mMcc", 0);
                        info.mnc = (Integer) ReflectHelper.getFieldValue(si, "mMnc", 0);
                        info.displayName = (String) ReflectHelper.getFieldValue(si, "mDisplayName", "");
                        // The phone id is asked of the subscription service using the subscription
                        // id just read. If a null comes back, unboxing it throws.
                        info.phoneId = (Integer) ReflectHelper.callMethod(_sm, "getPhoneId",
                                                                new Class[] { int.class },
                                                                new Object[] { info.subId });
                        Logger2.log("[SUBINFO] " + info);
                        // Entries failing verify are logged above but not stored. A second entry
                        // with the same slotId replaces the first.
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

            // State is looked up by slot index. A slot that is not SIM_STATE_READY yields ""
            // without any further call.
            if (getSimState(simId) != TelephonyManager.SIM_STATE_READY) {
                return "";
            }
            // getSubId returns a long that holds an int. A slot missing from the map gives -1000,
            // which is passed on to the platform call as is.
            int subId = (int) getSubId(simId);
            return (String) ReflectHelper.callMethod(
                    getTelephonyManager(), "getNetworkOperatorForSubscription",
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
            // Unlike the subscription-based queries, this call passes the slot index itself, not
            // the subscription id.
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
            // There is no SIM-state check here. The device id is requested by slot index.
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
            // The reflective result is unboxed. A null return throws NullPointerException, which
            // the catch rewraps.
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
            // Asks for the data-enabled flag of the slot's subscription. If a null comes back,
            // unboxing it throws inside the try.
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
            // -1000 means the slot has no verified subscription. This case returns false instead
            // of throwing, which lets callers tell a missing slot from a platform failure.
            if (subId == -1000) {
                Logger2.log(String.format("simid(%s) does NOT exist, bye", simId));
                return false;
            }

            Class<?> clzSmsManager = Class.forName("android.telephony.SmsManager");
            Object _smsMgr = ReflectHelper.callStaticMethod(clzSmsManager,
                    "getSmsManagerForSubscriptionId",
                    new Class[] { int.class },
                    new Object[] { subId });

            // Returns true once the platform call returns without throwing. The outcome of sending
            // is reported only through sentIntent and deliveryIntent.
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

            // The destination port is fixed at 1. The text becomes bytes with String.getBytes(),
            // which uses the platform default charset. A null data argument throws
            // NullPointerException, which is rewrapped.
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
            // A lookup by slot index. For example, slot 1 with no verified entry returns -1000.
            LocalSimInfo info = _simMap.get(simId);
            return info == null ? -1000 : info.subId;
        }
        catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getName() {
        return "Android51Sim";
    }
}
