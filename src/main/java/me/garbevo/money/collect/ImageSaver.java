/*
 * Saves an image given as a URL string to the app's data directory, either by decoding an embedded
 * base64 payload or by downloading it over HTTP with OkHttp. downloadInBackground hands an
 * ImageDownloadTask to a background thread, which picks the branch, writes the file, and then
 * posts a toast and a media-scanner broadcast back to the UI thread through the Activity. Each
 * method first asks PatchProxy whether a patch handles the call and, if so, returns that result
 * instead of running its body.
 */
package me.garbevo.money.collect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.weltazo.mengplus.common.utils.LogUtils;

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

public class ImageSaver {

    private static final String APP_DIR = "qianka";
    private static final String BASE64_IMG = "data:image/png;base64";
    /**
     * Read by every PatchProxy.proxy call in this class; when a patch is installed here and
     * supports the method, the method returns early with the patch's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Tag for the debug logs that record the saved file's path and URI.
     */
    private final String tag = getClass().getSimpleName();

    private Activity activity;
    private String url;

    /**
     * The url may be either a base64 image string or a web address; the activity is kept for
     * UI-thread posting and for sending broadcasts.
     */
    public ImageSaver(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Returns the Thread that BackgroundTasks gives back for the task, so the blocking network
     * call in ImageDownloadTask stays off the main thread.
     */
    public Thread downloadInBackground() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 373, new Class[0], Thread.class);
        if (result.isSupported) {
            return (Thread) result.result;
        }
        return BackgroundTasks.performOnBackgroundThread(new ImageDownloadTask());
    }

    /**
     * Decodes the whole payload in memory and writes it to path, replacing any existing file;
     * exceptions reach the caller, which catches them in the download task.
     */
    public void saveBase64Image(String data, String path) throws Exception {
        if (PatchProxy.proxy(new Object[]{data, path}, this, changeQuickRedirect, false, 374, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        byte[] imageData = Base64.decode(data, Base64.DEFAULT);
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        fileOutputStream.write(imageData);
        fileOutputStream.close();
    }

    /**
     * Shows the success toast and asks the media scanner to index the file, both on the UI thread
     * because toasts and the activity must be used there.
     */
    public void scanSavedFile(final String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 375, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 376, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                ToastUtil.showLongToast("保存成功！");
                Uri uri = Uri.fromFile(new File(path));
                ImageSaver.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            }
        });
    }

    /**
     * Does all the work for downloadInBackground on the background thread and reports the outcome
     * back through the activity.
     */
    class ImageDownloadTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Each task creates its own client, so separate downloads share no connection pool.
         */
        private final OkHttpClient client = new OkHttpClient();

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 377, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            LogUtils.e("DownloadThread", "=================");
            // A null or empty url ends the task silently, with no file and no toast.
            if (!TextUtils.isEmpty(ImageSaver.this.url)) {
                // The base64 branch is chosen when the prefix appears anywhere in the url; the
                // text after the prefix's length is what gets decoded.
                if (ImageSaver.this.url.indexOf(ImageSaver.BASE64_IMG) >= 0) {
                    try {
                        // The name comes from the current time in milliseconds, e.g.
                        // 1700000000000.jpg, so repeated saves rarely collide.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        String base64Data = ImageSaver.this.url.substring(ImageSaver.BASE64_IMG.length());
                        String filePath = AppDirectory.getAppDataDir() + File.separator + fileName;
                        // The scan runs only after the write succeeds, since an exception in
                        // saving jumps to the catch and skips it.
                        ImageSaver.this.saveBase64Image(base64Data, filePath);
                        ImageSaver.this.scanSavedFile(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Request request = new Request.Builder().url(ImageSaver.this.url).build();
                        Response response = this.client.newCall(request).execute();
                        // A non-2xx status closes the response and throws, which lands in the
                        // catch below and shows the failure toast.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("下载文件失败");
                        }
                        String fileName2 = fileNameFromUrl(ImageSaver.this.url);
                        File file = new File(AppDirectory.getAppDataDir(), fileName2);
                        InputStream is = response.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(file);
                        // The body is copied in 1 KB chunks until read returns -1, so the whole
                        // image is never held in memory at once.
                        byte[] bytes = new byte[1024];
                        while (true) {
                            int readed = is.read(bytes);
                            if (readed == -1) {
                                break;
                            }
                            fos.write(bytes, 0, readed);
                        }
                        String filePath2 = file.getAbsolutePath();
                        final Uri uri = Uri.fromFile(file);
                        Log.d(ImageSaver.this.tag, "filePath:" + filePath2);
                        Log.d(ImageSaver.this.tag, "fileUri:" + uri);
                        response.body().close();
                        fos.close();
                        ImageSaver.this.activity.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 379, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                ToastUtil.showLongToast("保存成功！");
                                // Every saved file gets the toast, but only files ending in .jpg,
                                // .jpeg or .png are sent to the media scanner.
                                if (fileName2.endsWith(".jpg") || fileName2.endsWith(".jpeg") || fileName2.endsWith(".png")) {
                                    ImageSaver.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                                }
                            }
                        });
                    } catch (Exception e2) {
                        // Any exception in this branch, whether from a failed status, network I/O
                        // or file I/O, ends here and is reported with a failure toast on the UI
                        // thread.
                        e2.printStackTrace();
                        ImageSaver.this.activity.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 380, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                } else {
                                    ToastUtil.showLongToast("下载文件失败");
                                }
                            }
                        });
                    }
                }
            }
        }

        private String fileNameFromUrl(String url) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 378, new Class[]{String.class}, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            int pos = url.lastIndexOf('/');
            // With no slash, or a slash only at index 0, the name falls back to the current time
            // plus ".jpg".
            if (pos > 0) {
                return url.substring(pos + 1);
            }
            return System.currentTimeMillis() + ".jpg";
        }
    }
}
