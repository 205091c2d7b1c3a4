/*
 * Adapts the ISim dual-SIM interface to a Xiaomi phone on Android 4.4 by calling hidden multi-SIM
 * telephony and SMS classes through ReflectHelper. The constructor runs init once and stores
 * whether the hidden classes, the brand and the API level all match. isReady reports that flag,
 * and each query and send method starts with checkInited, so a failed init makes those calls
 * throw. Query methods fetch the MSimTelephonyManager default instance anew on each call and
 * invoke its per-slot method, while the two send methods bind to the isms_msim service. Every
 * reflection or cast failure in these methods surfaces as UnsupportedException.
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

public class Xiaomi44Sim implements ISim {
    /**
     * Matched as a substring of the lower-cased Build.BRAND, so a brand reported as "Xiaomi" also
     * passes.
     */
    private static final String BRAND = "xiaomi";
    /**
     * Keyed by slot number and read only by getSubId; a slot with no entry yields -1000 there.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LocalSimInfo> _simMap = new HashMap<Integer, LocalSimInfo>();

	private Context _context;
    /**
     * Result of init, fixed for the object's lifetime; read by isReady and checkInited.
     */
    private boolean _isInited;
    
	public Xiaomi44Sim(Context context) {
        _context = context;
        _isInited = init();
	}
	
    /**
     * Checks run in order: the telephony manager lookup and the ISmsMSim class must resolve, then
     * the brand must contain "xiaomi", then the API level must be exactly KITKAT (19), so 4.4
     * passes but 5.0 does not. Any Throwable, such as a ClassNotFoundException for a missing
     * hidden class, is logged and becomes false instead of escaping the constructor.
     */
    private boolean init() {
        try {
            getTelephonyManagerEx();
            Class.forName("com.android.internal.telephony.msim.ISmsMSim");
            if(!android.os.Build.BRAND.toLowerCase().contains(BRAND)){
                Logger2.log(getName() + " init Fail");
                return false;
            }
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                Logger2.log(getName() + " init Fail");
                return false;
            }
            Logger2.log(getName() + " init OK");
            return true;
        } catch (Throwable e) {
            Logger2.log(getName() + " init Fail");
            return false;
        }
    }

    /**
     * Its RuntimeException is caught by the calling method's handler and rethrown wrapped in
     * UnsupportedException, so callers never see it directly.
     */
    private void checkInited() {
        if (!_isInited) {
            throw new RuntimeException("Xiaomi 44Sim init failed");
        }
    }
    
    /**
     * Calls the static no-argument MSimTelephonyManager.getDefault(); the instance is not cached,
     * so each caller looks it up again.
     */
    private Object getTelephonyManagerEx() 
    		throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ReflectHelper.callStaticMethod(Class.forName("android.telephony.MSimTelephonyManager"), "getDefault", null, null);
    }

	@Override
	public boolean isReady() {
		return _isInited;
	}

	@Override
	public String getNetworkOperator(int slot) {
		try {
            checkInited();
            Object ret = ReflectHelper.callMethod(getTelephonyManagerEx(), "getNetworkOperator", new Class<?>[]{int.class}, new Object[]{slot});
			return (String)ret;
		} catch (Exception ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}
	
	@Override
	public String getSimOperator(int slot) {
		try {
            checkInited();
            Object ret = ReflectHelper.callMethod(getTelephonyManagerEx(), "getSimOperator", new Class<?>[]{int.class}, new Object[]{slot});
			return (String)ret;
		} catch (Exception ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}

	@Override
	public String getSimSerialNumber(int slot) {
		try {
            checkInited();
            Object ret = ReflectHelper.callMethod(getTelephonyManagerEx(), "getSimSerialNumber", new Class<?>[]{int.class}, new Object[]{slot});
			return (String)ret;
		} catch (Throwable ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}

	@Override
	public String getIMSI(int slot) {
		try {
            checkInited();
            // The IMSI is read through the hidden getSubscriberId(int).
            Object ret = ReflectHelper.callMethod(getTelephonyManagerEx(), "getSubscriberId", new Class<?>[]{int.class}, new Object[]{slot});
			return (String)ret;
		} catch (Exception ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}

	@Override
	public String getIMEI(int slot) {
		try {
            checkInited();
            // The IMEI is read through the hidden getDeviceId(int).
            Object ret = ReflectHelper.callMethod(getTelephonyManagerEx(), "getDeviceId", new Class<?>[]{int.class}, new Object[]{slot});
			return (String)ret;
		} catch (Throwable ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}

	@Override
	public int getSimState(int slot) {
		try {
            checkInited();
            Object ret = ReflectHelper.callMethod(getTelephonyManagerEx(), "getSimState", new Class<?>[]{int.class}, new Object[]{slot});
			// Unboxing cast; a null result throws NullPointerException, which the Throwable
			// handler wraps.
			return (Integer)ret;
		} catch (Throwable ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}

	@Override
	public boolean isDataConnectEnabled(int slot) {
		try {
            checkInited();
            // Goes through getSimState, so a slot not in SIM_STATE_READY returns false without
            // querying data state; an UnsupportedException from that call is caught below and
            // wrapped again.
            int simState = getSimState(slot);
            if (simState != TelephonyManager.SIM_STATE_READY) {
                return false;
            }
            // Nothing fills _simMap here, so getSubId would give -1000; the slot is passed as the
            // subscription, as in the other calls above.
            Object phoneConstants_DataStateObj= ReflectHelper.callMethod(getTelephonyManagerEx(), "getDataState", 
                            new Class<?>[]{int.class}, new Object[]{slot});
            int ret = (Integer)phoneConstants_DataStateObj;
            if (ret == 2/*DATA_CONNECTED*/) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            throw new UnsupportedException("Exception: " + ex);
        }
	}

	@Override
	public boolean isNetworkRoaming(int slot) {
		try {
            checkInited();
            Object ret = ReflectHelper.callMethod(getTelephonyManagerEx(), "isNetworkRoaming", 
                    new Class<?>[]{int.class}, new Object[]{slot});
            // Unboxing cast of the reflected Boolean; a null result ends in UnsupportedException.
            return (Boolean)ret;
		} catch (Exception ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}
	
	/**
	 * Returns false for a negative slot before touching the service, and true once the reflected
	 * sendText returns without throwing; the delivery outcome arrives only through sentIntent and
	 * deliveryIntent.
	 */
	@Override
	public boolean sendTextMessage(int slot, String destAddr, String scAddr, String text, 
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		 try {
           checkInited();
           if (slot < 0) {
               return false;
           }
           
           // Obtain the multi-SIM SMS service through ServiceManager and ISmsMSim.Stub.asInterface
           Object smsMSimObj = ReflectHelper.callStaticMethod(
                   Class.forName("android.os.ServiceManager"), 
                   "getService", new Class<?>[]{String.class}, new Object[]{"isms_msim"});
           Object smsMSimObj2 = ReflectHelper.callStaticMethod(
                   Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub"), 
                   "asInterface", new Class<?>[]{IBinder.class}, new Object[]{smsMSimObj});

           // The type array spells out the signature to look up: caller package, destination,
           // service centre and text as Strings, the two PendingIntents, then the slot as the
           // trailing int.
           ReflectHelper.callMethod(smsMSimObj2, "sendText",
                       new Class<?>[] { String.class, String.class, String.class, 
                       String.class, PendingIntent.class, PendingIntent.class, int.class },
                       new Object[] { _context.getPackageName(), destAddr, scAddr, 
                       text, sentIntent, deliveryIntent, slot});
		} catch (Throwable ex) {
		    throw new UnsupportedException("Exception: " + ex);
		}
		 
		return true;
	}

	/**
	 * Same slot guard and service binding as sendTextMessage, but the text is sent as a data
	 * message encoded with String.getBytes() in the platform default charset, so "ab" becomes two
	 * bytes under UTF-8. A null text throws NullPointerException, which is wrapped in
	 * UnsupportedException.
	 */
	@Override
    public boolean sendDataMessage(int slot, String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
         try {
           checkInited();
           if (slot < 0) {
               return false;
           }
           
           // Obtain the multi-SIM SMS service through ServiceManager and ISmsMSim.Stub.asInterface
           Object smsMSimObj = ReflectHelper.callStaticMethod(
                   Class.forName("android.os.ServiceManager"), 
                   "getService", new Class<?>[]{String.class}, new Object[]{"isms_msim"});
           Object smsMSimObj2 = ReflectHelper.callStaticMethod(
                   Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub"), 
                   "asInterface", new Class<?>[]{IBinder.class}, new Object[]{smsMSimObj});

           ReflectHelper.callMethod(smsMSimObj2, "sendData",
                       new Class<?>[] { String.class, String.class, String.class,
                               int.class, byte[].class, PendingIntent.class, PendingIntent.class,
                               int.class },
                       new Object[] { _context.getPackageName(), destAddr, scAddr,
                               1, text.getBytes(), sentIntent, deliveryIntent,
                               slot });
        } catch (Throwable ex) {
            throw new UnsupportedException("Exception: " + ex);
        }
        
        return true;
    }

    /**
     * The slot is autoboxed as the map key; with no entry the sentinel -1000 is returned,
     * otherwise the stored mSimId.
     */
    @Override
	public long getSubId(int slot) {
		 try {
           checkInited();
           LocalSimInfo localSimInfo = _simMap.get(slot);
			if (localSimInfo==null) {
				return -1000;
			} else {
				return localSimInfo.mSimId;
			}
		} catch (Throwable ex) {
			throw new UnsupportedException("Exception: " + ex);
		}
	}
	
	/**
	 * Called from init while the constructor is still running, so it must not depend on any field.
	 */
	@Override
	public String getName() {
		return "Xiaomi44Sim";
	}
	
    /**
     * Pairs a slot with its subscription id; both start at -1, and toString formats them for logs,
     * for example "mSimId:-1 mSlot:-1".
     */
    private static class LocalSimInfo {
        public long mSimId = -1;
        public int mSlot = -1;
        @Override
        public String toString() {
            return "mSimId:" + mSimId + " mSlot:" + mSlot;
        }
    };
    
}
