/*
 * Supplies the Robust hot-fix framework with one patch file named at construction. fetchPatchList
 * points the patch at the app files directory and names the PatchesInfo implementation class.
 * ensurePatchExist accepts it without checking. verifyPatch copies the file into the cache
 * directory, and that temp copy is what the framework then loads.
 */
package me.garbevo.money.patch;

import android.content.Context;
import android.util.Log;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalPatchManipulate extends PatchManipulate {
    private String patchName;

    public LocalPatchManipulate(String name) {
        this.patchName = name;
    }

    @Override
    public List<Patch> fetchPatchList(Context context) {
        Patch patch = new Patch();
        patch.setName(patchName);
        // Source layout is filesDir/demoapp/robust/<patchName>. verifyPatch mirrors the same
        // subpath under the cache directory.
        patch.setLocalPath(context.getFilesDir().getPath() + File.separator + "demoapp" + File.separator + "robust" + File.separator + patchName);
        patch.setPatchesInfoImplClassFullName("me.garbevo.money.PatchesInfoImpl");
        List<Patch> patches = new ArrayList<>();
        patches.add(patch);
        return patches;
    }

    @Override
    public boolean ensurePatchExist(Patch patch) {
        return true;
    }

    /**
     * 把localPath中的补丁拷贝到patch的tempPath中去
     */
    @Override
    public boolean verifyPatch(Context context, Patch patch) {
        //将local path 拷贝到temp path 目录中
        patch.setTempPath(context.getCacheDir() + File.separator + "demoapp" + File.separator + "robust" + File.separator + patchName);
        Log.i("PatchManipulateImp", "verifyPatch :" + context.getCacheDir() + File.separator + "demoapp" + File.separator + "robust" + File.separator + "patch");
        try {
            copyFile(patch.getLocalPath(), patch.getTempPath());
        } catch (Exception e) {
            e.printStackTrace();
            // A copy failure, including a missing source, becomes an unchecked exception instead
            // of a false return.
            throw new RuntimeException("copy source patch to local patch error, no patch execute in path " + patch.getTempPath());
        }
        return true;
    }

    /**
     * Throws RuntimeException when the source is absent. Creates missing parent directories of the
     * target, truncates any existing target, and copies in 1 KB chunks. Try-with-resources closes
     * both streams even on error.
     */
    public void copyFile(String oldPath, String newPath) throws IOException {
        Log.i("PatchManipulateImp", "copy :" + oldPath);
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            throw new RuntimeException("source patch does not exist ");
        }
        File newFile = new File(newPath);
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }

        try (InputStream fosfrom = new FileInputStream(oldFile); OutputStream fosto = new FileOutputStream(newFile)) {
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop
            // ends only at end of file.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
        }
    }

}
