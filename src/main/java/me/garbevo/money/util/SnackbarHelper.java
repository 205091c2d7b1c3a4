/*
 * Shows a caller-supplied view as a Snackbar's content. The Snackbar is built with empty text on
 * the given anchor, its own message view is hidden, the custom view is inserted into the Snackbar
 * layout, and the layout is resized to wrap its width, centered, on a transparent background. Any
 * exception during this setup is swallowed, so on failure nothing is shown and the caller is not
 * told.
 */
package me.garbevo.money.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import me.garbevo.money.R;

import android.support.design.widget.Snackbar;

public class SnackbarHelper {
    // Hot-fix redirect hook, set by the patch loader
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showRewardYlCodeTip(View anchor, View customView, int duration) {
        if (PatchProxy.proxy(new Object[]{anchor, customView, new Integer(duration)}, null, changeQuickRedirect, true, 662, new Class[]{View.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Snackbar snackbar = Snackbar.make(anchor, "", duration);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            // Hide the default text and show the custom view centered on a transparent background
            ((TextView) layout.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
            // Index 0 places the custom view ahead of the layout's existing children; the message
            // hidden just above was made INVISIBLE rather than GONE, so it still takes up its
            // space.
            layout.addView(customView, 0);
            // The height is copied from the Snackbar view's current layout params, so only the
            // width changes, to WRAP_CONTENT.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, snackbar.getView().getLayoutParams().height);
            params.gravity = Gravity.CENTER;
            layout.setLayoutParams(params);
            layout.setBackgroundColor(Color.TRANSPARENT);
            snackbar.show();
        } catch (Exception e) {
        }
    }
}
