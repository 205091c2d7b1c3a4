/*
 * Manages the H5 site's on-disk copy in the app cache and small URL and offline decisions around
 * it. getDiskCacheRootDir picks the external or internal cache, and writeFile and createWebSiteDir
 * build paths under it using the build-type folder filePath, which ZipUtil also uses as its
 * extraction folder. The other static helpers derive a request URL, a port and a lib file name,
 * list or delete files, and decide offline mode from AppInfo.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import me.garbevo.money.BuildConfig;
import me.garbevo.money.bean.AppInfo;

public class WebFileHelper {
    /**
     * Folder per build type: "debug" gives website_debug, "beta" gives website_beta, any other
     * type gives website, so each build type keeps a separate cached site.
     */
    public static final String filePath = BuildConfig.BUILD_TYPE.equals("debug") ? "website_debug" : BuildConfig.BUILD_TYPE.equals("beta") ? "website_beta" : "website";
    public static final String fileName = "index.html";

    private static final String TAG = "FileHelper";
    private static final int startPort = 8000;
    private static final int endPort = 80100;

    /**
     * Writes a fixed HTML greeting to cache/filePath/index.html, replacing any existing file.
     */
    public static void write(Context context) {
        String content = "<h1>您好</h1>";
        writeFile(context, filePath, fileName, content);
    }

    /**
     * Builds the target by joining the canonical external storage path, folderPath and fileName as
     * plain strings, so folderPath needs its own separators; the seek to the file length appends,
     * it runs only while storage is mounted, and errors are swallowed.
     */
    private static void writeFileToSDCard(String folderPath, String fileName, String write_str) throws IOException {

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sd = Environment.getExternalStorageDirectory();
                File destDir = new File(folderPath);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                File pathFile = new File(sd.getCanonicalPath() + folderPath + fileName);
                RandomAccessFile raf = new RandomAccessFile(pathFile, "rw");
                raf.seek(pathFile.length());
                raf.write(write_str.getBytes());
                raf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean writeFile(Context context, String folderPath, String fileName, String write_str) {
        // A null context or any empty argument fails fast with false.
        if (context == null || TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(write_str)) {
            Log.d(TAG, "参数不对");
            return false;
        }
        String cacheRootDir = getDiskCacheRootDir(context);
        if (cacheRootDir == null) {
            return false;
        }
        File destDir = new File(cacheRootDir, folderPath);
        // The condition reduces to "is an existing directory, or mkdirs succeeds", so a regular
        // file already at this path makes the call fail.
        if ((destDir.exists() && (!destDir.exists() || destDir.isDirectory())) || destDir.mkdirs()) {
            File destFile = new File(destDir.getAbsolutePath(), fileName);
            // Deleting first means the file is recreated empty, so the later seek to its length
            // lands at 0 and the content replaces rather than appends.
            if (destFile.exists()) {
                boolean isDeleted = destFile.delete();
                if (!isDeleted) {
                    Log.d(TAG, "已经存在文件删除失败" + destFile.getAbsolutePath());
                    return false;
                }
            }

            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "创建文件失败");
                return false;
            }

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(destFile, "rw");
                raf.seek(destFile.length());
                raf.write(write_str.getBytes());
                Log.d(TAG, "写文件成功");
                // True comes only after the full write; a close failure afterwards is logged
                // without changing it, while a write failure falls through to false.
                return true;
            } catch (Exception e) {
                Log.d(TAG, "写文件失败");
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.d(TAG, "创建目录失败" + destDir.getAbsolutePath());
            return false;
        }
        return false;
    }

    /**
     * Ensures cache/filePath exists and returns its absolute path, or an empty string when the
     * context is null or the directory can't be made.
     */
    public static String createWebSiteDir(Context context) {
        if (context == null) {
            Log.d(TAG, "参数不对");
            return "";
        }
        String cacheRootDir = getDiskCacheRootDir(context);
        if (cacheRootDir == null) {
            return "";
        }

        File destDir = new File(cacheRootDir, filePath);
        if ((destDir.exists() && (!destDir.exists() || destDir.isDirectory())) || destDir.mkdirs()) {
            return destDir.getAbsolutePath();
        } else {
            Log.d(TAG, "创建目录失败" + destDir.getAbsolutePath());
            return "";
        }
    }

    /**
     * Uses the external cache when existsSdcard reports usable storage, else the internal cache,
     * creating it if missing; returns "" for a null context or a null directory.
     */
    public static String getDiskCacheRootDir(Context context) {
        if (context == null) {
            Log.d(TAG, "调用失败，context不能为空");
            return "";
        }
        File cacheRootDir;
        if (existsSdcard()) {
            cacheRootDir = context.getExternalCacheDir();
        } else {
            cacheRootDir = context.getCacheDir();
        }
        if (cacheRootDir == null) {
            return "";
        }
        if (!cacheRootDir.exists()) {
            cacheRootDir.mkdirs();
        }
        return cacheRootDir.getPath();
    }

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    public static Boolean existsSdcard() {
        // True when external storage is mounted or is not removable.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    public static String generateRequestUrl(String url) {
        // A null or empty url falls back to the configured H5 URL.
        if (TextUtils.isEmpty(url))
            url = AppConfig.getH5Url();
        return url;
    }

    public static int generatePort() {
        // Always returns the fixed start port, 8000.
        return startPort;
    }

    public static String generateLibFileName(String main_url) {
        if (!TextUtils.isEmpty(main_url) && main_url.length() > "http://".length()) {
            int schemeEnd = main_url.indexOf("://");
            int index = main_url.indexOf("/", schemeEnd == -1 ? "http://".length() : schemeEnd + "://".length());
            if (index != -1) {
                return "lib" + main_url.substring(index);
            } else {
                return "lib";
            }
        } else {
            return "lib";
        }
    }

    /**
     * Collects absolute paths of regular files depth-first into fileList, leaving directories out;
     * root must be non-null.
     */
    public static void getAllFiles(File root, List<String> fileList) {

        File files[] = root.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) {
                return;
            }
            if (files[i].isDirectory()) {
                getAllFiles(files[i], fileList);
            } else {
                String name = files[i].getAbsolutePath();
                fileList.add(name);
            }
        }
    }

    public static boolean isOfflineServerMode() {
        //服务器缓存模式
        return true;
    }

    public static boolean isOffline(AppInfo appInfo) {
        boolean result;
        // isOfflineServerMode returns true, so the result is true only when appInfo's offline
        // support equals "offline"; a null appInfo or empty value gives false.
        if (isOfflineServerMode()) {
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getOfflineSupport())
                    ) {
                result = AppConfig2.H5_OFFLINE_FLAG.equals(appInfo.getOfflineSupport());
            } else {
                result = false;
            }
        } else {
            result = AppConfig.getH5Offline();
        }
        return result;
    }

    public static boolean deleteFile(String path) {
        File file_to_delete = new File(path);
        boolean deleted;
        // Only existing regular files are deleted; directories and missing paths return false.
        if (file_to_delete.isFile() && file_to_delete.exists()) {
            deleted = file_to_delete.delete();
        } else {
            deleted = false;
        }
        return deleted;
    }
}
