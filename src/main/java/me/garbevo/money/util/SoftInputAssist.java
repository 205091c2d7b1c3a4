/*
 * Keeps an activity's content view sized to the part of the window that the on-screen keyboard
 * leaves visible. assistActivity builds an instance that attaches a global layout listener to the
 * first child of the activity's content frame; the listener's reference to the instance is what
 * keeps it alive. The first layout pass records that child's height. Every pass then calls
 * adjustContentHeight, which compares the visible window height with the root view height and
 * either shrinks the child or restores the recorded height. The child must use
 * FrameLayout.LayoutParams, or the cast in the constructor throws.
 */
package me.garbevo.money.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SoftInputAssist {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts at 0, so the first pass with any positive visible height always sets a height.
     */
    private int previousVisibleHeight;
    private View contentView;
    private int statusBarHeight;
    private int initialHeight;
    private FrameLayout.LayoutParams contentParams;
    private boolean firstLayout=true;
    private SoftInputAssist(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onGlobalLayout() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 470, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Captured before any adjustment so that it can be restored when the
                        // keyboard goes away.
                        if (firstLayout){
                            initialHeight = contentView.getHeight();
                            firstLayout=false;
                        }
                        adjustContentHeight();
                    }

                });

        // The same params object is changed in place by each adjustment and then applied by
        // requestLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();

    }

    private void adjustContentHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 468, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // Example: root 1920 and visible 1000 give a difference of 920, which is more than
            // 480, so the height becomes 1000 (plus statusBarHeight on KitKat and later); visible
            // 1900 gives 20 and restores initialHeight.
            if (heightDifference > (rootViewHeight / 4)) {
                // more than a quarter of the screen is covered, so the keyboard is treated as shown
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    contentParams.height = rootViewHeight - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                contentParams.height = initialHeight;
            }
            contentView.requestLayout();
            // Remembering the height stops later layout passes with an unchanged visible height
            // from requesting layout again, which would otherwise repeat on every pass.
            previousVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 469, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Rect r = new Rect();

        // The visible height(without system bar) is retrieved
        contentView.getWindowVisibleDisplayFrame(r);
        // Window coordinates are used, so this height is the visible area of the whole window and
        // not the size of contentView.
        return r.bottom - r.top;
    }




    public static void assistActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 467, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        new SoftInputAssist(activity);
    }

}
