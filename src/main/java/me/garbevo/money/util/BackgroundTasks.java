/*
 * Runs a Runnable on a newly created and started Thread and returns that thread, so the caller can
 * join or interrupt it; each call creates its own thread, with no pooling or reuse.
 */
package me.garbevo.money.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BackgroundTasks {
    // Hot-fix redirect hook, set by the patch loader
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Thread performOnBackgroundThread(final Runnable task) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 697, new Class[]{Runnable.class}, Thread.class);
        if (result.isSupported) {
            return (Thread) result.result;
        }
        Thread bkThread = new Thread() {
            // The anonymous thread class carries its own patch hook; its run() passes this
            // instance and false to the proxy, where the outer method passes null and true.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 698, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The task is not null-checked, so a null task throws NullPointerException inside
                // the new thread rather than in the caller.
                task.run();
            }
        };
        bkThread.start();
        return bkThread;
    }
}
