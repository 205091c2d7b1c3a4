/*
 * Saves one image into the app data directory and then asks the media scanner to index it.
 * startDownload runs DownloadTask on a background thread; the task chooses a branch by whether
 * imageSource contains the base64 marker, writes the file, and posts a toast plus a scan broadcast
 * back to the activity's UI thread. Failures are printed, and on the URL branch also reported with
 * a failure toast.
 */
package me.garbevo.money.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.garbevo.money.util.AppDirectory;
import me.garbevo.money.util.BackgroundTasks;
import me.garbevo.money.util.ToastUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 保存图片，支持base64编码和图片URL两种形式
 */
public class ImageSaver {

    private final String tag = ImageSaver.class.getSimpleName();
    private static final String APP_DIR = "qianka";
    private static final String BASE64_IMG = "data:image/png;base64";

    private String imageSource;
    private Activity activity;

    /**
     * The activity is kept for the task's whole run and is used both for UI-thread posts and for
     * sending broadcasts.
     */
    public ImageSaver(Activity activity, String imageSource) {
        this.activity = activity;
        this.imageSource = imageSource;
    }

    /**
     * Decodes the whole string in memory before opening the file; malformed input makes
     * Base64.decode throw IllegalArgumentException before any file is created.
     */
    public void saveBase64(String base64Str, String path) throws Exception {
        byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(decode);
        } finally {
            fos.close();
        }
    }

    /**
     * Called from the background thread; the toast and broadcast move to the UI thread, and unlike
     * the URL branch the scan is sent whatever the file extension.
     */
    public void scanSavedFile(final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLongToast("保存成功！");
                Uri fileUri = Uri.fromFile(new File(path));
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }
        });
    }

    /**
     * Each call builds a new DownloadTask with its own OkHttpClient and returns the Thread that
     * BackgroundTasks reports running it.
     */
    public Thread startDownload() {
        return BackgroundTasks.performOnBackgroundThread(new DownloadTask());
    }

    class DownloadTask implements Runnable {

        private final OkHttpClient client;

        DownloadTask() {
            client = new OkHttpClient();
        }

        private String fileNameOf(String url) {
            // lastSep > 0 also excludes index 0, so only a slash after the first character counts;
            // for a/b/pic.png the name is pic.png, otherwise a timestamp .jpg name is used.
            int lastSep = url.lastIndexOf('/');
            if (lastSep > 0) {
                return url.substring(lastSep + 1);
            }

            return System.currentTimeMillis() + ".jpg";
        }

        @Override
        public void run() {
            Log.e("DownloadThread", "=================");
            if (TextUtils.isEmpty(imageSource)) {
                return;
            }

            // base64 编码形式，解码后保存为文件
            if (imageSource.indexOf(BASE64_IMG) >= 0) {
                try {
                    // 以时间戳作为文件名
                    String fileName = System.currentTimeMillis() + ".jpg";
                    // Drops the first 21 characters, the length of BASE64_IMG, and hands the rest
                    // to the decoder.
                    String base64Str = imageSource.substring(21);
                    String filePath = AppDirectory.getAppDataDir() + File.separator + fileName;
                    saveBase64(base64Str, filePath);
                    scanSavedFile(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // 图片URL
                try {
                    final Request request = new Request.Builder().url(imageSource).build();
                    final Response response = client.newCall(request).execute();
                    try {
                    // A non-2xx status becomes an IOException so it reaches the shared catch and
                    // its failure toast.
                    if (!response.isSuccessful()) {
                        throw new IOException("下载文件失败");
                    }

                    final String fileName = fileNameOf(imageSource);
                    final File file = new File(AppDirectory.getAppDataDir(), fileName);
                    InputStream in = response.body().byteStream();
                    FileOutputStream fout = new FileOutputStream(file);
                    try {

                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = in.read(buff)) != -1) {
                        fout.write(buff, 0, len);
                    }
                    } finally {
                        fout.close();
                    }
                    final String filePath = file.getAbsolutePath();
                    final Uri fileUri = Uri.fromFile(file);
                    Log.d(tag, "filePath:" + filePath);
                    Log.d(tag, "fileUri:" + fileUri);

                    response.body().close();
                    fout.close();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast("保存成功！");
                            // Only names ending in .jpg, .jpeg or .png are broadcast to the
                            // scanner; other downloads still get the success toast.
                            if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {
                                // 广播通知系统增加文件
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                                activity.sendBroadcast(intent);
                            }
                        }
                    });

                    } finally {
                        // Runs on every exit, including after the failure IOException, releasing
                        // the response and its connection.
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showLongToast("下载文件失败");
                }
            });
                }
            }
        }
    }
}
