/*
 * Reports battery charge and charging state in two ways: a one-off poll of a system value, or a
 * registered receiver that forwards battery broadcasts to a static listener.
 * getBatteryAmount(Context, BatteryListener) stores the listener and then registers
 * mBatInfoReveiver. After that, each battery broadcast that receiver gets calls
 * listener.onBatteryChanged with a 0 to 1 level and a charging flag. The listener is one shared
 * static slot, so a later registration replaces the earlier listener for every registered
 * receiver. getBatteryStatus reads the sticky battery broadcast without keeping a receiver.
 */
package me.garbevo.money.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.DecimalFormat;

public class BatteryUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read on every battery broadcast; while it is null, broadcasts are still received but nothing
     * is forwarded.
     */
    public static BatteryListener listener;
    public static BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 486, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "android.intent.action.BATTERY_CHANGED":
                    // The level is divided by a fixed 100, so a level of 57 gives 0.57; a missing
                    // extra gives 0.0.
                    float level = intent.getIntExtra("level", 0) / 100.0F;
                    // Only STATUS_CHARGING counts here, so a full battery reports false, unlike
                    // getBatteryStatus.
                    boolean charging = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING;
                    if (BatteryUtil.listener != null) {
                        BatteryUtil.listener.onBatteryChanged(level, charging);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface BatteryListener {
        void onBatteryChanged(float level, boolean charging);
    }

    /**
     * Example: a capacity of 57 is formatted as "0.57".
     * Any failure gives "0.00".
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getBatteryAmount(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 484, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // The string "batterymanager" is the value of Context.BATTERY_SERVICE;
            // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage.
            BatteryManager batteryManager = (BatteryManager) context.getSystemService("batterymanager");
            // The pattern keeps at least one integer digit and exactly two decimals, so 100
            // becomes "1.00" and 5 becomes "0.05".
            return new DecimalFormat("######0.00").format((double) (((float) batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)) / 100.0f));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "0.00";
        }
    }

    public static void getBatteryAmount(Context context, BatteryListener batteryListener) {
        if (PatchProxy.proxy(new Object[]{context, batteryListener}, (Object) null, changeQuickRedirect, true, 485, new Class[]{Context.class, BatteryListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // The listener is set before registering so that the first broadcast delivered on
        // registration already finds it.
        setListener(batteryListener);
        myRegisterReceiver(context, mBatInfoReveiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    public static boolean isLOLLIPOP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void myRegisterReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (PatchProxy.proxy(new Object[]{context, broadcastReceiver, intentFilter}, (Object) null, changeQuickRedirect, true, 482, new Class[]{Context.class, BroadcastReceiver.class, IntentFilter.class}, Void.TYPE).isSupported) {
            return;
        }
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    public static boolean getBatteryStatus(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object) null, changeQuickRedirect, true, 483, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // With a null receiver, registerReceiver only returns the last sticky battery
            // broadcast; -1 marks a missing status extra and leads to false.
            int status = context.registerReceiver((BroadcastReceiver) null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("status", -1);
            // Charging and full both count, so a plugged-in phone at 100% reports true.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                return true;
            }
            return false;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    public static BatteryListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public static void setListener(BatteryListener batteryListener) {
        listener = batteryListener;
    }
}


//电池相关
