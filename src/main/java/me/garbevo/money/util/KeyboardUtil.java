/*
 * Shows and hides the soft keyboard through InputMethodManager. The class offers only static
 * methods, and its constructor throws so that it cannot be instantiated.
 */
package me.garbevo.money.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 弹出键盘工具类
 *
 */
public class KeyboardUtil {

    private KeyboardUtil() {
        throw new UnsupportedOperationException("KeyBoardUtil can't be instantiated.");
    }

    /**
     * Hides the keyboard for the focused view's window. With no focused view there is no window
     * token, so nothing happens.
     */
    public static void closeKeybord(Activity context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = context.getCurrentFocus();
        // 没有获得焦点的视图时无需收起键盘
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void openKeybord(EditText mEditText, Activity context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both requests use SHOW_FORCED, which keeps the keyboard up until it is hidden
        // explicitly.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
