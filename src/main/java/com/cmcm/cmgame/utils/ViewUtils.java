/*
 * Decides whether a view is shown with at least 80% of its area on screen, checking its own
 * visibility, up to five ancestors, and its global visible rectangle.
 */
package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {
    public static boolean isMostlyVisible(View targetView) {
        if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
            // A view with no parent counts as not visible.
            if (targetView.getParent() == null) {
                return false;
            }
            View view = targetView;
            // Walks up at most five ancestors, and any one that is not VISIBLE fails the check.
            // Once the parent is not a View, the loop keeps counting without moving, and ancestors
            // beyond five are never checked.
            for (int i = 0; i < 5; ++i) {
                if (view != null && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                    if (view != null && view.getVisibility() != View.VISIBLE) {
                        return false;
                    }
                }
            }

            Rect rect = new Rect();
            boolean globalVisibleRect = targetView.getGlobalVisibleRect(rect);
            if (!globalVisibleRect) {
                return false;
            }
            int visibleArea = rect.height() * rect.width();
            int viewArea = targetView.getWidth() * targetView.getHeight();
            // For example, a 100x200 view is 20000 px and needs 16000 visible: a visible rect of
            // 100x170 = 17000 passes, and 100x150 = 15000 fails.
            return visibleArea >= viewArea * (double) 0.8f;
        } else {
            return false;
        }
    }
}
