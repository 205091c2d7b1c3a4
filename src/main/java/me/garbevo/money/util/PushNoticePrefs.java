/*
 * Stores strings in the app's private "garbevo_sp" preferences. One stored date key lets a push
 * notice through at most once per day.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

public class PushNoticePrefs
{

    private final static String KEY_PUSH_MSG_DATE = "push_msg_date";// 每天第一条推送的日期 key

    public static SharedPreferences getAppSharedPreferences(Context ct)
    {
        // Every value here lives in the private "garbevo_sp" preferences.
        return ct.getSharedPreferences("garbevo_sp", Context.MODE_PRIVATE);
    }

    public static String getString(Context ct, String key, String defValue)
    {
        return getAppSharedPreferences(ct).getString(key, defValue);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean saveString(Context ct, String key, String value)
    {
        SharedPreferences.Editor editor = getAppSharedPreferences(ct).edit();
        editor.putString(key, value);
        return editor.commit();
    }


    // 按天通知
    public static boolean isNoticePushMsg(Context ctx)
    {
        String lastPushMsgDate = getString(ctx, KEY_PUSH_MSG_DATE, "");
        // Calendar.MONTH is zero-based, so 5 March gives "2-5". The value has no year, so the same
        // day one year later counts as already notified.
        String nowMsgDate = Calendar.getInstance().get(Calendar.MONTH) + "-" + Calendar.getInstance().get(Calendar.DATE);

        // On the first run, or after clearing, today is stored and the notice is allowed.
        if (TextUtils.isEmpty(lastPushMsgDate))
        {
            saveString(ctx, KEY_PUSH_MSG_DATE, nowMsgDate);
            return true;
        }
        else if (lastPushMsgDate.equals(nowMsgDate))
        {
            return false;
        }
        else
        {
            saveString(ctx, KEY_PUSH_MSG_DATE, nowMsgDate);
            return true;
        }
    }

    /**
     * Storing "" makes the next isNoticePushMsg call return true.
     */
    public static void clearPushMsgNoticeStatu(Context ctx)
    {
        saveString(ctx, KEY_PUSH_MSG_DATE, "");
    }
}
