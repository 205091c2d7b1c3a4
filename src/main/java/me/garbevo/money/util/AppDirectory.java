/*
 * Lazily creates an "appdata" directory at the root of external storage and caches the File,
 * returning the same instance on later calls. When the directory neither exists nor can be
 * created, the cache is reset to null and an IOException is thrown, so the next call tries again.
 */
package me.garbevo.money.util;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;

public class AppDirectory {
    private static final String APP_DIR = "appdata";
    // Hot-fix redirect hook, set by the patch loader
    public static ChangeQuickRedirect changeQuickRedirect;
    private static File dir;

    public static File getAppDataDir() throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 696, new Class[0], File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
            // exists() is checked first because mkdir() returns false for a directory that is
            // already there.
            if (dir.exists() || dir.mkdir()) {
                return dir;
            }
            dir = null;
            throw new IOException("创建目录失败");
        }
        return dir;
    }
}
