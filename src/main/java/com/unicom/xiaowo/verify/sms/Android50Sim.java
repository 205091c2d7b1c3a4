/*
 * Implements ISim for multi-SIM phones by reaching SubscriptionManager, TelephonyManager and
 * SmsManager through ReflectHelper. The constructor loads the active subscriptions once into a map
 * from slot id to subscription info, and _inited records whether that load worked; every public
 * query calls checkInited first, so a failed load makes each call throw. Most per-SIM queries
 * first require getSimState to report SIM_STATE_READY, then turn the slot id into a subscription
 * id via getSubId before calling the per-subscription overload. Reflection failures surface as
 * ISim.UnsupportedException.
 */
package com.unicom.xiaowo.verify.sms;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unicom.xiaowo.verify.device.Logger2;

import java.util.HashMap;
import java.util.List;

/**
 * 5.0 多卡 Sim实现
 * 
 */
public class Android50Sim implements ISim {
	
	private Context _context;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, LocalSimInfo> _simMap = new HashMap<Integer, LocalSimInfo>();
	/**
	 * False when loading subscriptions failed; isReady exposes it and checkInited turns it into an
	 * exception.
	 */
	private boolean _inited = false;
	public Android50Sim(Context ctx) {
		_context = ctx;
		_inited = init();
	}
	
	private boolean init() {
		if(!loadLocalSimInfo()) {
			Logger2.debug(getName() + " init Fail");
			return false;
		}
		Logger2.debug(getName() + " init OK");		
		return true;
	}
	
	/**
	 * Returns false, failing init, when SubscriptionManager or its getActiveSubInfoList method
	 * cannot be found or anything throws; a null list counts as success with an empty map, so
	 * every slot then resolves to subId -1000.
	 */
	private boolean loadLocalSimInfo() {
		try {
			_simMap.clear();
			Class<?> clz = Class.forName("android.telephony.SubscriptionManager");
			if(!ReflectHelper.checkMethodExist(clz, "getActiveSubInfoList", null, null)) {
				return false;
			}
			List<?> subInfoList = (List<?>) ReflectHelper.callStaticMethod(clz, "getActiveSubInfoList", null, null);
			if(subInfoList == null) {
				return true;
			}
			
			for(Object subInfo: subInfoList) {
				LocalSimInfo localSimInfo = new LocalSimInfo();
				// Each field read falls back to the given default when absent; -1000 for a slot or
				// subscription id makes verify reject the entry.
				localSimInfo.slotId = (Integer) ReflectHelper.getFieldValue(subInfo, "slotId", -1000);
				localSimInfo.subId = (Long) ReflectHelper.getFieldValue(subInfo, "subId", -1000L);
				localSimInfo.slotId = (Integer) ReflectHelper.getFieldValue(subInfo, "slotId", -1000);
				localSimInfo.mcc = (Integer) ReflectHelper.getFieldValue(subInfo, "mcc", 0);
				localSimInfo.mnc = (Integer) ReflectHelper.getFieldValue(subInfo, "mnc", 0);
				localSimInfo.displayName = (String) ReflectHelper.getFieldValue(subInfo, "displayName", "");
				
				// Entries with a negative subId or slotId are dropped, and a repeated slotId
				// replaces the earlier entry.
				if(localSimInfo.verify()) {
					_simMap.put(Integer.valueOf(localSimInfo.slotId), localSimInfo);
				}
			}
						
		} catch(Throwable e) {
			return false;
		}
		return true;
	}
	
	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * The RuntimeException thrown here is caught by each caller's handler and rethrown as
	 * ISim.UnsupportedException.
	 */
	private void checkInited() {
		if(!_inited) {
			throw new RuntimeException("Android50Sim Init failed");
		}
	}

	@Override
	public boolean isReady() {
		return _inited;
	}

	@Override
	public String getNetworkOperator(int simid) {
		try {
			checkInited();
			// A SIM that is not ready returns "" without a query; getSimState itself throws
			// UnsupportedException on reflection failure, which is wrapped again here.
			if(getSimState(simid) != TelephonyManager.SIM_STATE_READY) {
				return "";
			}
			long subId = getSubId(simid);
			return (String) ReflectHelper.callMethod(getTelephonyManager(), 
											"getNetworkOperator", 
											new Class<?>[]{long.class}, 
											new Object[]{Long.valueOf(subId)});
		} catch(Exception e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public String getSimOperator(int simid) {
		try {
			checkInited();
			if(getSimState(simid) != TelephonyManager.SIM_STATE_READY) {
				return "";
			}
			long subId = getSubId(simid);
			return (String) ReflectHelper.callMethod(getTelephonyManager(), 
											"getSimOperator", 
											new Class<?>[]{long.class},
											new Object[]{Long.valueOf(subId)});
		} catch(Exception e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public String getSimSerialNumber(int simid) {
		try {
			checkInited();
			if(getSimState(simid) != TelephonyManager.SIM_STATE_READY) {
				return "";
			}			
			// Unlike the operator queries, this call, getDeviceId and getSimState pass the slot id
			// directly rather than a subscription id.
			return (String) ReflectHelper.callMethod(getTelephonyManager(), 
											"getSimSerialNumber", 
											new Class<?>[]{int.class},
											new Object[]{Integer.valueOf(simid)});
		} catch(Throwable e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public String getIMSI(int simid) {
		try {
			checkInited();
			if(getSimState(simid) != TelephonyManager.SIM_STATE_READY) {
				return "";
			}
			long subId = getSubId(simid);
			return (String)ReflectHelper.callMethod(getTelephonyManager(), 
											"getSubscriberId", 
											new Class<?>[]{long.class},
											new Object[]{Long.valueOf(subId)});
		} catch(Exception e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public String getIMEI(int simid) {
		try {
			// No SIM-ready check here, so the device id is requested even for an empty slot.
			checkInited();			
			return (String) ReflectHelper.callMethod(getTelephonyManager(), 
											"getDeviceId", 
											new Class<?>[]{int.class},
											new Object[]{Integer.valueOf(simid)});
		} catch(Throwable e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public int getSimState(int simid) {
		try {
			checkInited();
			return (Integer)ReflectHelper.callMethod(getTelephonyManager(), 
											"getSimState", 
											new Class<?>[]{int.class},
											new Object[]{Integer.valueOf(simid)});
		} catch (Throwable e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public boolean isDataConnectEnabled(int simid) {
		try {
			checkInited();
			if(getSimState(simid) != TelephonyManager.SIM_STATE_READY) {
				return false;
			}
			long subId = getSubId(simid);
			int dataState = (Integer)ReflectHelper.callMethod(getTelephonyManager(), 
															"getDataState", 
															new Class<?>[]{long.class}, 
															new Object[]{Long.valueOf(subId)});
			// Only DATA_CONNECTED counts; any other data state reports false.
			if(dataState == TelephonyManager.DATA_CONNECTED) {
				return true;
			}
			return false;
		} catch(Exception e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public boolean isNetworkRoaming(int simid) {
		try {
			checkInited();
			if(getSimState(simid) != TelephonyManager.SIM_STATE_READY) {
				return false;
			}
			long subId = getSubId(simid);
			Boolean rst = (Boolean) ReflectHelper.callMethod(getTelephonyManager(),
														"isNetworkRoaming",
														new Class<?>[]{long.class},
														new Object[]{Long.valueOf(subId)});
			// A null reflective result fails unboxing here and is reported as
			// UnsupportedException.
			return rst.booleanValue();
		} catch(Exception e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}
	}

	@Override
	public boolean sendTextMessage(int simId, String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent)
	{
		try
		{
			checkInited();

			long subId = this.getSubId(simId);
			
			// -1000 is getSubId's marker for a slot absent from the map; returning false here
			// avoids asking SmsManager for a subscription that does not exist.
			if (-1000L == subId) {
				Logger2.debug(String.format("simid(%s) does NOT exist, bye", simId));
				
				return false;
			}

			Class<?> smsMgr = Class.forName("android.telephony.SmsManager");
			Object sms = ReflectHelper.callStaticMethod(smsMgr, "getSmsManagerForSubscriber", new Class<?>[]{long.class}, new Object[]{Long.valueOf(subId)});
			
			ReflectHelper.callMethod(sms, "sendTextMessage",
									new Class<?>[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class},
									new Object[]{destinationAddress, scAddress, text, sentIntent, deliveryIntent});
		}
		catch (Exception e)
		{
			throw new ISim.UnsupportedException("Exception: " + e);
		}
		
		// True means the reflective send call returned without throwing; the send and delivery
		// outcomes arrive only through the two PendingIntents.
		return true;
	}
	
	@Override
	public boolean sendDataMessage(int simId, String destinationAddress, String scAddress, String message,
			PendingIntent sentIntent, PendingIntent deliveryIntent)
	{
		try {
			checkInited();

			long subId = this.getSubId(simId);
			
			if (-1000L == subId) {
				Logger2.debug(String.format("simid(%s) does NOT exist, bye", simId));
				
				return false;
			}

			Class<?> smsMgr = Class.forName("android.telephony.SmsManager");
			Object sms = ReflectHelper.callStaticMethod(smsMgr, "getSmsManagerForSubscriber", new Class<?>[]{long.class}, new Object[]{Long.valueOf(subId)});

			// Sends the message's bytes in the platform default charset to destination port 1.
			ReflectHelper.callMethod(sms, "sendDataMessage",
					new Class<?>[]{String.class, String.class, short.class, byte[].class, PendingIntent.class, PendingIntent.class},
					new Object[]{destinationAddress, scAddress, Short.valueOf((short)1), message.getBytes(), sentIntent, deliveryIntent});
		}
		catch (Exception e)
		{
			throw new ISim.UnsupportedException("Exception: " + e);
		}

		return true;
	}

	@Override
	public long getSubId(int simid) {
		try {
			checkInited();
			LocalSimInfo localSimInfo = _simMap.get(Integer.valueOf(simid));
			if(localSimInfo == null) {
				return -1000;
			}
			return localSimInfo.subId;
		} catch (Exception e) {
			throw new ISim.UnsupportedException("Exception: " + e);
		}		
	}

	@Override
	public String getName() {
		return "Android50Sim";
	}
	
	/**
	 * One active subscription as read by reflection, where -1000 marks an id that was not found.
	 */
	private static class LocalSimInfo {
		public long subId = -1000;
		public int slotId = -1000;
		public int mcc = 0;
		public int mnc = 0;
		public String displayName = "";
		
		@Override
		public String toString() {
			return String.format("subId:%d, slotId:%d", 
					Long.valueOf(this.subId), 
					Integer.valueOf(this.slotId));
		}
		
		/**
		 * Both ids must be non-negative for the entry to be kept in the slot map.
		 */
		public boolean verify() {
			return (this.subId >= 0 && this.slotId >= 0);
		}
	}
}
