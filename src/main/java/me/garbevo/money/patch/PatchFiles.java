/*
 * Helpers for patch files kept in a directory under the app's internal files area: building file
 * paths, listing and pruning the directory, deriving names from a URL, and downloading a URL into
 * that directory. downLoad is the asynchronous part: it fetches on an RxJava IO thread, writes
 * through createFile into PATCH_PATH, and hands a Boolean to the caller's Consumer on the Android
 * main thread. The other methods are synchronous file-system calls that share only the PATCH_PATH
 * string.
 */
package me.garbevo.money.patch;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.Callable;

import me.garbevo.money.QKApplication;

public class PatchFiles {
    /**
     * Evaluated when the class loads, so QKApplication's context must already be available; being
     * public and non-final, any code can repoint where downloads land.
     */
    public static String PATCH_PATH = QKApplication.getContext().getFilesDir().toString() + File.separator + "qianka" + File.separator + "robust";



    /**
     * @param path     路径
     * @param fileName 文件名
     * @return 文件
     */
    public static File createFile(String path, String fileName) {
        // Only the directory is created here; the returned File is not created on disk, and the
        // mkdirs result is ignored, so a failed mkdir shows up later when the file is opened.
        File file = new File(path);
        if (!file.exists()) {
            //创建目录
            file.mkdirs();
        }
        return new File(path, fileName);
    }

    /**
     * 清除目录下除nfileName之外的文件
     *
     * @param dir       目录
     * @param nfileName 保留的文件名
     */
    public static void deleteOtherFile(String dir, String nfileName) {
        File nfile = new File(dir);
        // dir must name an existing directory, because listFiles returns null otherwise and
        // reading its length throws NullPointerException; subdirectories are kept whatever their
        // name.
        File[] files = nfile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory() && !files[i].getName().equals(nfileName)) {
                files[i].delete();
            }
        }
    }

    /*
    清除目录内的文件
     */
    public static void deletePatchFile(String fpath) {
        File file = new File(fpath);
        if (file.exists()) {
            // Subdirectories are passed to delete too, and File.delete removes a directory only
            // when it is empty.
            File[] files = file.listFiles();
            for (File file1 : files) {
                file1.delete();
            }
        }
    }

    /**
     * 获取目录下所有文件名
     *
     * @param path 目录
     * @return 文件名列表
     */
    public static Vector<String> getFileName(String path) {
        Vector<String> fileList = new Vector<String>();
        File nfile = new File(path);
        File[] files = nfile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                fileList.add(files[i].getName());
            }
        }
        return fileList;
    }

    /**
     * @param url 地址
     * @return 文件名
     */
    public static String getPatchFileName(String url) {

        if (!TextUtils.isEmpty(url)) {
            // Keeps everything after the last slash, so a/b/fix.jar gives fix.jar; with no slash
            // lastIndexOf gives -1 and the whole string comes back.
            return url.substring(url.lastIndexOf("/") + 1);
        } else {
            return "";
        }
    }

    /**
     * @param url 地址
     * @return 文件名
     */
    public static String getPatchName(String url) {

        if (!TextUtils.isEmpty(url)) {
            // Cuts at the last dot, so fix.jar becomes fix; with no dot lastIndexOf returns -1 and
            // substring throws.
            return url.substring(0, url.lastIndexOf("."));
        } else {
            return "";
        }
    }

    /**
     * @param urlPath 地址
     * @param fileName 文件名
     */
    public static void downLoad(final String urlPath, final String fileName, CompositeDisposable compositeDisposable, Consumer<Boolean> gatdResponseRegistResultEntity) {
        //增加订阅
        compositeDisposable.add(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // done becomes true only after a 200 response body has been copied and both
                // streams closed; any Exception is printed and swallowed, so the subscriber
                // receives false rather than the error handler firing.
                boolean done=false;
                try {
                    URL rUrl = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) rUrl.openConnection();
                    try {
                        conn.setReadTimeout(5 * 1000);
                        conn.setConnectTimeout(5 * 1000);
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestMethod("GET");
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)//判断请求Url是否成功
                        {

                            InputStream is = conn.getInputStream();
                            FileOutputStream fs = null;
                            try {
                                if (is != null) {
                                    // The file is opened only after the response-code check, so a
                                    // non-200 reply creates no file; an existing file with the
                                    // same name is overwritten.
                                    fs = new FileOutputStream(createFile(PATCH_PATH, fileName));
                                    byte[] buffer = new byte[1024];
                                    int len = 0;
                                    while ((len = is.read(buffer)) != -1) {
                                        fs.write(buffer, 0, len);
                                    }
                                }
                                if (fs != null) {
                                    fs.flush();
                                }
                            } finally {
                                try {
                                    if (fs != null) {
                                        fs.close();
                                    }
                                } finally {
                                    if (is != null) {
                                        is.close();
                                    }
                                }
                            }
                            done=true;
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return done;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(gatdResponseRegistResultEntity, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("file", String.valueOf(throwable.getMessage()));
                    }
                }));

    }

    /**
     * @param url 地址
     * @return 文件是否存在
     */
    public static boolean fileIsExists(String url) {
        // Returns true for directories as well as files; the catch covers a null path, for which
        // the File constructor throws NullPointerException.
        try {
            File f = new File(url);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
