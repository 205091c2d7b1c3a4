package me.garbevo.money.patch;

import android.content.Context;

import com.meituan.robust.Patch;

import java.io.File;
import java.util.List;

/** The downloaded patch: PatchFiles keeps it as PATCH_PATH/&lt;name&gt;.jar. */
public class PatchFetcher extends LocalPatchManipulate {
    private final String patchName;

    public PatchFetcher(String patchName) {
        super(patchName);
        this.patchName = patchName;
    }

    @Override
    public List<Patch> fetchPatchList(Context context) {
        List<Patch> patches = super.fetchPatchList(context);
        for (Patch patch : patches) {
            patch.setLocalPath(PatchFiles.PATCH_PATH + File.separator + patchName + ".jar");
        }
        return patches;
    }
}
