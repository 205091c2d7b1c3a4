// Stand-in for the Robust hot-patch runtime (com.meituan.robust). It fetches and verifies the patches
// as the real executor does, but cannot load patch code on this host: each patch is reported as not
// applied. Callbacks that end the run are posted to the main thread, where the app shows its dialogs.
package com.meituan.robust;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class PatchExecutor extends Thread {
    private final Context context;
    private final PatchManipulate patchManipulate;
    private final RobustCallBack callBack;

    public PatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack callBack) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.patchManipulate = patchManipulate;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            List<Patch> patches = patchManipulate.fetchPatchList(context);
            callBack.onPatchListFetched(true, false, patches);
            for (Patch patch : patches) {
                try {
                    boolean exists = patchManipulate.ensurePatchExist(patch);
                    callBack.onPatchFetched(exists, false, patch);
                    if (exists) {
                        patchManipulate.verifyPatch(context, patch);
                    }
                } catch (Throwable t) {
                    callBack.exceptionNotify(t, "PatchExecutor.verify");
                }
                main.post(() -> callBack.onPatchApplied(false, patch));
            }
        } catch (Throwable t) {
            callBack.exceptionNotify(t, "PatchExecutor.run");
        }
    }
}
