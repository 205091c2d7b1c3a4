/*
 * Wipes web data for the app: clearWebViewCache hands a named task to
 * TimeoutRunner.runWithDefaultTimeout, which clears X5 and system WebView cookies and storage,
 * then walks the app's data directory deleting local-storage files. Each stage catches and prints
 * its own exceptions.
 */
package com.cmcm.cmgame.utils;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.cmcm.cmgame.log.LogDispatcher;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class WebCacheCleaner {

    public static void clearWebViewCache() {
        TimeoutRunner.runWithDefaultTimeout(new TimeoutRunner.NamedRunnable() {

            @Override
            public void run() {
                try {
                    // An exception from X5Utils is outside clearWebData's try, so it lands in the
                    // catch below and the directory sweep is skipped.
                    WebCacheCleaner.clearWebData();
                    StringBuilder sb = new StringBuilder();
                    // The path is "/data/data/" plus the package name, e.g.
                    // "/data/data/com.example.app"; a null context throws here and is caught
                    // below.
                    sb.append("/data/data/");
                    sb.append(GlobalConfig.getContext().getPackageName());
                    deleteLocalStorageFiles(new File(sb.toString()));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public String getName() {
                return "cleanWebViewCache";
            }
        });
    }

    private static void clearWebData() {
        X5Utils.cleanCookieAndLocalStorage();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the cookie calls take null callbacks and flush() persists the
                // removal; earlier versions need CookieSyncManager created before use and sync()
                // to push changes.
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.createInstance(GlobalConfig.getContext());
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static void deleteLocalStorageFiles(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            try {
                File[] listFiles = file.listFiles();
                // listFiles returns null on an I/O error, which throws here and ends this
                // directory's sweep through the catch; a parent level continues with its next
                // entry.
                for (File child : listFiles) {
                    if (child.isFile()) {
                        if (child.getName().endsWith(".localstorage") || child.getName().endsWith(".localstorage-journal")) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("localstorage name: ");
                            sb.append(child.getParent());
                            sb.append(" name2: ");
                            sb.append(child.getName());
                            LogDispatcher.debug("gamesdk_clean", sb.toString());
                            // Only matching files are deleted; directories are descended into but
                            // never removed.
                            child.delete();
                        }
                    } else if (child.isDirectory()) {
                        deleteLocalStorageFiles(child);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            LogDispatcher.debug("gamesdk_clean", "deleteFileByDirectory directory is null");
        }
    }
}
