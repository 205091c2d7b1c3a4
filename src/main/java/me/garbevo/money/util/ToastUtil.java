package me.garbevo.money.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import me.garbevo.money.QKApplication;

/**
 * Toast 消息提示. <br>
 */
public class ToastUtil {
    /**
     * Throwing here also blocks instantiation through reflection, not just through direct calls.
     */
    private ToastUtil() {
        throw new UnsupportedOperationException("ToastUtil can't be instantiated.");
    }

    /**
     * 显示Toast(Toast.LENGTH_SHORT)
     *
     * @param message 消息内容
     */
    public static void showToast(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast(Toast.LENGTH_LONG)
     *
     * @param message 消息内容
     */
    public static void showLongToast(CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast
     *
     * @param message  消息内容
     * @param duration 显示时长
     */
    public static void showToast(CharSequence message, int duration) {
        // Uses the application context, so callers need no Activity at hand.
        Toast.makeText(QKApplication.getContext(), message, duration).show();
    }

    /**
     * 显示Toast在指定位置(Y方向中线)
     *
     * @param activity activity
     * @param message  消息内容
     * @param duration 显示时长
     */
    public static void showCenteredToast(Activity activity, CharSequence message, int duration) {
        int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        Toast toast = Toast.makeText(activity, message, duration);
        // Gravity.TOP with a y offset of half the window height puts the toast's top edge on the
        // vertical midline, e.g. a 1920 px window gives an offset of 960.
        toast.setGravity(Gravity.TOP, 0, windowHeight / 2);
        toast.show();
    }
}
