/*
 * Reads and writes java.util.Properties files by file path. loadProperty and storeProperty handle
 * a single key on top of load and store, and storeProperty reads, changes and rewrites the whole
 * file. load does not throw for a missing or unreadable file: it prints the trace and returns
 * whatever was parsed, which may be an empty Properties. store replaces the file's contents and
 * also prints I/O errors instead of throwing them.
 */
package me.garbevo.money.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String loadProperty(String sourceName, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sourceName, key}, (Object) null, changeQuickRedirect, true, 487, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns null when the key is absent or the file could not be read, since load then gives
        // a set without it.
        return load(sourceName).getProperty(key);
    }

    public static void storeProperty(String sourceName, String key, String value) {
        if (PatchProxy.proxy(new Object[]{sourceName, key, value}, (Object) null, changeQuickRedirect, true, 488, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // store truncates the file, so the existing entries are loaded first and written back
        // together with this key.
        Properties properties = load(sourceName);
        properties.setProperty(key, value);
        store(sourceName, properties);
    }

    public static Properties load(String sourceName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sourceName}, (Object) null, changeQuickRedirect, true, 489, new Class[]{String.class}, Properties.class);
        if (result.isSupported) {
            return (Properties) result.result;
        }
        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(sourceName);
            properties.load(in);
            // Errors from close are ignored here because the entries are already loaded.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            // A missing file arrives here as FileNotFoundException and leaves properties empty; a
            // parse error part way through can leave the entries read before it in place.
            ThrowableExtension.printStackTrace(e2);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e3) {
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e4) {
                }
            }
            // Only throwables that are not Exceptions, such as Errors, reach this branch, and they
            // are rethrown after the stream is closed.
            throw th;
        }
        return properties;
    }

    public static void store(String destinationName, Properties properties) {
        if (PatchProxy.proxy(new Object[]{destinationName, properties}, (Object) null, changeQuickRedirect, true, 490, new Class[]{String.class, Properties.class}, Void.TYPE).isSupported) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening with append false truncates the file at once, so a failure during the write
            // can leave it empty or partly written.
            out = new FileOutputStream(destinationName, false);
            // An empty comment string still writes a lone '#' line, followed by the timestamp
            // comment line, before the entries.
            properties.store(out, "");
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e3) {
                }
            }
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e4) {
                }
            }
            throw th;
        }
    }
}


//本地数据存储类
