/*
 * ISim backend that is ready only on devices whose brand contains the BRAND constant and whose API
 * level is exactly KITKAT, and that reaches the multi-SIM telephony and SMS services through
 * reflection on hidden platform classes. The constructor runs init once and caches the result in
 * _isInited, which isReady reports and checkInited enforces at the start of every call. init also
 * fills _simMap, mapping each inserted SIM's slot to its SIM id, which getSubId reads. Each method
 * rethrows any failure as UnsupportedException so that SimHelper moves on to the next backend.
 */
package com.unicom.xiaowo.verify.sms;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.unicom.xiaowo.verify.device.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

public class Vivo44Sim implements ISim {

    private static final String BRAND   = "vivo";

    private Context _context;
    private boolean _isInited;

    /**
     * Both fields default to -1 and hold the values read from one platform SIMInfo entry.
     */
    private  static  class  LocalSimInfo {

        public long  mSimId = -1;
        public int   mSlot  = -1;

        public  LocalSimInfo() {
        }

        @Override
        public String toString() {
            return "mSimId:" + this.mSimId + " mSlot:" + this.mSlot;
        }
    }

    /**
     * Keyed by slot; if two entries report the same slot, the later one overwrites the earlier.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LocalSimInfo> _simMap = new HashMap<Integer, LocalSimInfo>();

    public Vivo44Sim(Context context) {
        this._context = context;
        this._isInited = init();
    }

    /**
     * Checks brand, then SDK level, then that the telephony manager and ISmsMSim classes resolve,
     * and then reads the inserted SIM list. Any throwable along the way yields false, and an empty
     * list also yields false.
     */
    private boolean init() {

        try {
            String brand = Build.BRAND.toLowerCase();
            if (!brand.contains(BRAND)) {
                Logger2.info(this.getName() + " init Fail");
                return false;
            }
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                Logger2.info(this.getName() + " init Fail");
                return false;
            }

            // 确认所需的类都存在
            getTelephonyManagerEx();
            Class.forName("com.android.internal.telephony.msim.ISmsMSim");
            Class   SIMInfoClass     = Class.forName("android.provider.Telephony$SIMInfo");
            List<?> simInfoList      = (List<?>) ReflectHelper.callStaticMethod(SIMInfoClass, "getInsertedSIMList", new Class[]{Context.class}, new Object[]{this._context});

            for (Object simInfo : simInfoList) {

                LocalSimInfo localSimInfo = new LocalSimInfo();

                // Read by field name through ReflectHelper, with -1 passed as the default
                // argument, and cast to Long and Integer.
                localSimInfo.mSimId  = (Long)ReflectHelper.getFieldValue(simInfo, "mSimId", -1L);
                localSimInfo.mSlot   = (Integer)ReflectHelper.getFieldValue(simInfo, "mSlot", -1);

                Logger2.info("[SUBINFO] " + localSimInfo);
                this._simMap.put(localSimInfo.mSlot, localSimInfo);

            }

            if (simInfoList == null || simInfoList.isEmpty()) {
                Logger2.info(this.getName() + " init Fail");
                return false;
            }

            Logger2.info(this.getName() + " init OK");
            return true;

        } catch (Throwable e) {

        }
        Logger2.info(this.getName() + " init Fail");
        return false;
    }

    /**
     * The RuntimeException thrown here is caught by each caller's catch block and rethrown as
     * UnsupportedException.
     */
    private void checkInited() {

        if (!this._isInited) {
            // 必须要在init成功的情况下才可以调用
            throw new RuntimeException("vivo 44Sim init failed");
        }
    }

    /**
     * The class and the getDefault instance are looked up again on every call; nothing is cached.
     */
    private Object getTelephonyManagerEx() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class   telephonyClass   = Class.forName("android.telephony.MSimTelephonyManager");
        return ReflectHelper.callStaticMethod(telephonyClass, "getDefault", null, null);
    }

    @Override
    public boolean isReady() {
        return this._isInited;
    }

    @Override
    public String getNetworkOperator(int slotId) {
        try {

            checkInited();

            Object telephonyEx = getTelephonyManagerEx();
            return (String)ReflectHelper.callMethod(telephonyEx, "getNetworkOperator", new Class[]{ int.class }, new Object[]{ slotId });

        } catch (Exception e) {

            throw new UnsupportedException("Exception: " + e);

        }
    }

    @Override
    public String getSimOperator(int slotId) {
        try {

            checkInited();

            Object telephonyEx = getTelephonyManagerEx();
            return (String)ReflectHelper.callMethod(telephonyEx, "getSimOperator", new Class[]{ int.class }, new Object[]{ slotId });

        } catch (Exception e) {

            throw new UnsupportedException("Exception: " + e);

        }
    }

    @Override
    public String getSimSerialNumber(int slotId) {
        try {

            checkInited();

            Object telephonyEx = getTelephonyManagerEx();
            return (String)ReflectHelper.callMethod(telephonyEx, "getSimSerialNumber", new Class[]{ int.class }, new Object[]{ slotId });

        } catch (Throwable ex) {
            throw new UnsupportedException("Exception: " + ex);
        }
    }

    /**
     * The IMSI comes from the hidden manager's getSubscriberId for the given slot.
     */
    @Override
    public String getIMSI(int slotId) {
        try {

            checkInited();

            Object telephonyEx = getTelephonyManagerEx();
            return (String)ReflectHelper.callMethod(telephonyEx, "getSubscriberId", new Class[]{ int.class }, new Object[]{ slotId });
        } catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getIMEI(int slotId) {
        try {

            checkInited();

            Object telephonyEx = getTelephonyManagerEx();
            return (String)ReflectHelper.callMethod(telephonyEx, "getDeviceId", new Class[]{ int.class }, new Object[]{ slotId });

        } catch (Throwable ex) {
            throw new UnsupportedException("Exception: " + ex);
        }
    }

    @Override
    public int getSimState(int slotId) {
        try {

            checkInited();

            Object telephonyEx = getTelephonyManagerEx();
            return (int)ReflectHelper.callMethod(telephonyEx, "getSimState", new Class[]{ int.class }, new Object[]{ slotId });

        } catch (Throwable ex) {
            throw new UnsupportedException("Exception: " + ex);
        }
    }

    /**
     * Returns true only when the SIM state is SIM_STATE_READY and getDataState reports
     * DATA_CONNECTED. getDataState takes the long SIM id from _simMap, which is -1000 for an
     * unknown slot.
     */
    @Override
    public boolean isDataConnectEnabled(int slotId) {
        try {

            checkInited();

            if (getSimState(slotId) == TelephonyManager.SIM_STATE_READY) {

                long subId = getSubId(slotId);
                Object telephonyEx = getTelephonyManagerEx();
                int state = (int) ReflectHelper.callMethod(telephonyEx, "getDataState", new Class[]{ long.class }, new Object[]{ subId });
                if (state == TelephonyManager.DATA_CONNECTED) {
                    return true;
                }
            }
            return false;

        } catch (Exception e) {

            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean isNetworkRoaming(int slotId) {
        try {

            checkInited();

            Object telephonyEx = getTelephonyManagerEx();
            return (boolean) ReflectHelper.callMethod(telephonyEx, "isNetworkRoaming", new Class[]{int.class}, new Object[]{slotId});

        } catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    /**
     * A negative slot returns false without throwing, and SimHelper counts that return as a
     * success. Otherwise it fetches the "isms_msim" service binder, wraps it with
     * ISmsMSim.Stub.asInterface and calls sendText with the package name first and the slot last.
     */
    @Override
    public boolean sendTextMessage(int slotId, String destinationAddress, String scAddress, String text,
                                   PendingIntent sentIntent, PendingIntent deliveryIntent) {

        try {

            checkInited();

            if (slotId < 0) {
                return false;
            }

            Class   ServiceManagerClass = Class.forName("android.os.ServiceManager");

            Object smsMsimService = ReflectHelper.callStaticMethod(ServiceManagerClass, "getService", new Class[]{String.class}, new Object[]{"isms_msim"});
            Class   smsStubClass     = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
            Object iSmsMSim = ReflectHelper.callStaticMethod(smsStubClass, "asInterface", new Class[]{IBinder.class}, new Object[]{smsMsimService});
            ReflectHelper.callMethod(iSmsMSim, "sendText", new Class[]{String.class, String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class}, new Object[]{this._context.getPackageName(), destinationAddress, scAddress, text, sentIntent, deliveryIntent, slotId});

            return true;

        } catch (Throwable ex) {
            throw new UnsupportedException("Exception: " + ex);
        }
    }

    /**
     * Same service path as sendTextMessage, but calls sendData, and the payload string is turned
     * into bytes with getBytes in the platform default charset.
     */
    @Override
    public boolean sendDataMessage(int slotId, String destinationAddress, String scAddress, String data,
                                   PendingIntent sentIntent, PendingIntent deliveryIntent) {

        try {

            checkInited();

            if (slotId < 0) {
                return false;
            }
            Class   ServiceManagerClass = Class.forName("android.os.ServiceManager");

            Object smsMsimService = ReflectHelper.callStaticMethod(ServiceManagerClass, "getService", new Class[]{String.class}, new Object[]{"isms_msim"});
            Class   smsStubClass     = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
            Object iSmsMSim = ReflectHelper.callStaticMethod(smsStubClass, "asInterface", new Class[]{IBinder.class}, new Object[]{smsMsimService});
            ReflectHelper.callMethod(iSmsMSim, "sendData", new Class[]{String.class, String.class, String.class, int.class, byte[].class, PendingIntent.class, PendingIntent.class, int.class}, new Object[]{this._context.getPackageName(), destinationAddress, scAddress, 1, data.getBytes(), sentIntent, deliveryIntent, slotId});

            return true;
        } catch (Throwable ex) {
            throw new UnsupportedException("Exception: " + ex);
        }
    }

    /**
     * Returns the SIM id recorded by init for this slot, or -1000 when the slot was not among the
     * inserted SIMs.
     */
    @Override
    public long getSubId(int slotId) {

        try {

            checkInited();

            LocalSimInfo info = this._simMap.get(slotId);
            if (info == null) {
                return -1000;
            }
            return info.mSimId;

        } catch (Throwable throwable) {

            throw new UnsupportedException("Exception: " + throwable);
        }
    }

    /**
     * SimHelper shows this name in its "Try" log lines, and this class uses it in its init log
     * lines.
     */
    @Override
    public String  getName() {
        return "Vivo44Sim";
    }

}
