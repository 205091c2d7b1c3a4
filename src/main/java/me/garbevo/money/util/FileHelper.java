/*
 * Manages web content in the app's disk cache. It picks external or internal cache as the root,
 * creates the "website" folder under it, writes and deletes files, lists files recursively,
 * derives "lib"-prefixed names from URLs, and decides offline mode from ServerConfig and AppInfo.
 * createWebSiteDir and writeFile both resolve their folder through getDiskCacheRootDir. The class
 * holds no mutable state, only constants.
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

import me.garbevo.money.bean.AppInfo;

public class FileHelper {


    /**
     * AssetUnzipper also uses this name for the subfolder it extracts into.
     */
    public static final String filePath = "website";//文件存放的文件夹名字
    public static final String fileName = "index.html";//文件名
    private static final String content = "<h1>您好</h1>";//内容
    private static final String TAG = "FileHelper";
    private static final int startPort = 8000;
    private static final int endPort = 80100;


    /**
     * Returns the absolute path of <cache root>/website, creating the folder when it is missing. A
     * null context or a failed mkdirs gives "".
     */
    public static String createWebSiteDir(Context context) {
        if (context == null) {
            Log.d(TAG, "参数不对");
            return "";
        }
        String rootDir = getDiskCacheRootDir(context);
        if (rootDir == null) {
            return "";
        }
        File file = new File(rootDir, filePath);
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                Log.d(TAG, "创建目录失败" + file.getAbsolutePath());
                return "";
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes only a plain file at that path; a directory or a missing path returns false.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * True when external storage is mounted, and also when it is built in (not removable) even if
     * it is not mounted.
     */
    public static Boolean existsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    public static String generateLibFileName(String url) {
        String fileName = "lib";
        if (TextUtils.isEmpty(url)) {
            return fileName;
        }
        if (url.length() <= 7) {
            return fileName;
        }
        int schemeEnd = url.indexOf("://");
        int index = url.indexOf("/", schemeEnd == -1 ? 7 : schemeEnd + 3);
        if (index == -1) {
            return fileName;
        }

        // substring keeps the leading slash, so every derived name starts with "lib/".
        fileName = "lib" + url.substring(index);
        return fileName;
    }

    /**
     * Uses ApiUrls.getH5Url when requestUrl is null or empty.
     */
    public static String generateRequestUrl(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = ApiUrls.getH5Url();
        }
        return requestUrl;
    }

    /**
     * Adds the absolute path of every file under dirFile into fileList, depth first. Directories
     * themselves are not added. An unreadable or empty directory adds nothing.
     */
    public static void getAllFiles(File dirFile, List<String> fileList) {

        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // A null element ends the scan of this directory instead of skipping just that
            // element.
            if (file == null) {
                return;
            }

            if (file.isDirectory()) {
                getAllFiles(file, fileList);
            }
            else {
                fileList.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns 8000 on every call; startPort and endPort are not consulted.
     */
    public static int generatePort() {
        // 锁定一个端口
        return 8000;
    }

    /**
     * Uses the external cache when existsSdcard is true and the internal cache otherwise, creating
     * it if it is absent. A null context or a null directory gives "".
     */
    public static String getDiskCacheRootDir(Context context) {
        if (context == null) {
            Log.d(TAG, "调用失败，context不能为空");
            return "";
        }
        File diskCacheDir = existsSdcard() ? context.getExternalCacheDir() : context.getCacheDir();

        if (diskCacheDir == null) {
            return "";
        }

        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        return diskCacheDir.getPath();
    }

    /**
     * isOfflineServerMode always returns true, so the ApiUrls branch is not reached. A page counts
     * as offline when the AppInfo offline-support value equals "offline". With no AppInfo or no
     * value, the ServerConfig.H5_OFFLINE default (false) applies.
     */
    public static boolean isOffline(AppInfo appInfo) {
        if (isOfflineServerMode()) {
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getOfflineSupport())) {
                return ServerConfig.H5_OFFLINE_FLAG.equals(appInfo.getOfflineSupport());
            }
            // 如果 META 标志为空, H5_OFFLINE 作为标志
            return ServerConfig.H5_OFFLINE;
        }
        else {
            return ApiUrls.getH5Offline();
        }
    }

    public static boolean isOfflineServerMode() {
        return true;
    }

    /**
     * Writes the fixed HTML content to <cache root>/website/index.html.
     */
    public static void write(Context context) {
        writeFile(context, filePath, fileName, content);
    }

    /**
     * Recreates <cache root>/filePath/fileName holding only content: an existing file is deleted
     * first. An empty argument or any failed step returns false.
     */
    public static boolean writeFile(Context context, String filePath, String fileName, String content) {

        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            Log.d(TAG, "参数不对");
            return false;
        }
        //创建文件夹
        String rootDir = getDiskCacheRootDir(context);
        if (rootDir == null) {
            return false;
        }
        File file = new File(rootDir, filePath);
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                Log.d(TAG, "创建目录失败" + file.getAbsolutePath());
                return false;
            }
        }
        //创建文件
        file = new File(file.getAbsolutePath(), fileName);
        if (file.exists()) {
            if (!file.delete()) {
                Log.d(TAG, "已经存在文件删除失败" + file.getAbsolutePath());
                return false;
            }
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "创建文件失败");
            return false;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            // The file was just recreated, so its length is 0 and writing starts at the beginning.
            randomAccessFile.seek(file.length());
            // getBytes encodes with the platform default charset.
            randomAccessFile.write(content.getBytes());
            Log.d(TAG, "写文件成功");
            return true;
        } catch (Exception e) {
            Log.d(TAG, "写文件失败");
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 把内容追加写入 Sdcard 指定文件
     */
    private static void writeFileToSDCard(String filePath, String fileName, String string) throws IOException {
        try {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                RandomAccessFile raf = null;
                File sdDir = Environment.getExternalStorageDirectory();
                File dir = new File(filePath);
                if (!dir.exists())
                    dir.mkdirs();
                // The path is built by string concatenation, so filePath needs a leading and a
                // trailing separator: "/dir/" and "a.txt" give <sdcard>/dir/a.txt.
                File file = new File(sdDir.getCanonicalPath() + filePath + fileName);
                raf = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes the write append to any existing content.
                raf.seek(file.length());
                raf.write(string.getBytes());
                raf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
