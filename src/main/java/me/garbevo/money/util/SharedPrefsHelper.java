/*
 * Keeps string values in the private preference file garbevo_sp and uses one key, push_msg_date,
 * to limit a push-message notice to once per calendar day. isNoticePushMsg compares the stored
 * date key with today's and records today's when they differ, so the first call of a day returns
 * true and later calls that day return false. clearPushMsgNoticeStatu blanks the key so the next
 * check returns true again. All reads and writes go through getString and saveString, which both
 * open the file via getAppSharedPreferences.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Calendar;

/**
 * Static helpers over the single "garbevo_sp" preference file. Every method first offers itself to
 * a Robust patch and returns the patched result when one is installed.
 */
public class SharedPrefsHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String KEY_PUSH_MSG_DATE = "push_msg_date";

    public static boolean isNoticePushMsg(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 546, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A missing key reads as the empty string, which never equals a built date such as "2-7",
        // so a first run counts as a new day.
        String savedDate = getString(context, KEY_PUSH_MSG_DATE, "");
        // Key is "<month>-<day of month>", so the notice is shown at most once a day
        StringBuilder stringBuilder = new StringBuilder();
        // MONTH counts from zero, so 7 March becomes "2-7".
        stringBuilder.append(Calendar.getInstance().get(Calendar.MONTH));
        stringBuilder.append("-");
        stringBuilder.append(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        String today = stringBuilder.toString();
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(today)) {
            // Today's key is saved before returning true, so a second call on the same day finds
            // it equal and returns false.
            saveString(context, KEY_PUSH_MSG_DATE, today);
            return true;
        }
        return false;
    }

    public static void clearPushMsgNoticeStatu(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 547, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Writing an empty string instead of removing the key makes the next isNoticePushMsg read
        // an empty date and return true.
        saveString(context, KEY_PUSH_MSG_DATE, "");
    }

    public static String getString(Context context, String str, String str2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, str, str2}, null, changeQuickRedirect, true, 548, new Class[]{Context.class, String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getAppSharedPreferences(context).getString(str, str2);
    }

    public static boolean saveString(Context context, String str, String str2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, str, str2}, null, changeQuickRedirect, true, 549, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        SharedPreferences.Editor edit = getAppSharedPreferences(context).edit();
        edit.putString(str, str2);
        // commit writes synchronously and returns whether the write succeeded, and that result is
        // passed back to the caller.
        return edit.commit();
    }

    public static SharedPreferences getAppSharedPreferences(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 550, new Class[]{Context.class}, SharedPreferences.class);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        return context.getSharedPreferences("garbevo_sp", Context.MODE_PRIVATE);
    }
}
