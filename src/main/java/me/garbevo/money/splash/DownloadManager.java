/*
 * Downloads a file over HTTP into the external storage root on a worker thread while a
 * non-cancelable horizontal progress dialog is shown, then passes the file to the system package
 * installer. startDownload is the entry point: it stores the URL, shows the dialog and starts a
 * thread that runs downloadFile and then installApk. The worker never touches the UI; it posts
 * MSG_PROGRESS, MSG_SUCCESS or MSG_FAILURE to the Handler made in the constructor, and
 * handleMessage updates or dismisses the dialog and then notifies the listener or shows the
 * failure dialog.
 */
package me.garbevo.money.splash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import me.garbevo.money.R;

public class DownloadManager implements Handler.Callback {
    public static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * Message codes matched in handleMessage; they are final with constant values, so they can be
     * used as switch labels.
     */
    public final int MSG_PROGRESS = 1;
    public final int MSG_SUCCESS = 2;
    public final int MSG_FAILURE = 3;

    private Context context;

    private Handler handler;

    private String downloadUrl;

    /**
     * Optional; every use is null-checked, so a download with no listener still runs but reports
     * nothing.
     */
    private DownloadListener2 listener;

    public DownloadManager(Context context) {
        this.context = context;
        // Handler(this) binds to the looper of the constructing thread, so the manager must be
        // built on the main thread for handleMessage to be allowed to touch the dialogs.
        handler = new Handler(this);
    }

    private File downloadFile(String url) throws Exception {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL _url = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
            conn.setConnectTimeout(5000);
            int fileLength = conn.getContentLength();
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                is = conn.getInputStream();
                File file = new File(Environment.getExternalStorageDirectory(),
                        new File(url).getName());
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int lengthTotal = 0;
                int numread = 0;
                int progress = 0;
                while ((numread = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, numread);
                    lengthTotal += numread;
                    // Percentage of bytes read: with a content length of 512000 and 256000 bytes
                    // read so far, this gives 50.
                    progress = (int) (((float) lengthTotal / fileLength) * 100);
                    // The int is boxed to an Integer in msg.obj, and handleMessage casts it back.
                    Message msg = handler.obtainMessage(MSG_PROGRESS, progress);
                    handler.sendMessage(msg);
                }
                return file;
            } finally {
                try {
                    if (fos != null) fos.close();
                } finally {
                    try {
                        if (bis != null) bis.close();
                        else if (is != null) is.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Created in startDownload; handleMessage dismisses it on success or failure.
     */
    private ProgressDialog progressDialog;

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be pressed, and both end by
     * calling onDownloadDismissed. The positive button opens downloadUrl with ACTION_VIEW; if
     * starting that activity throws, the error is only printed and the listener is still notified.
     */
    private void showFailureDialog() {
        new AlertDialog.Builder(context).setTitle("提示").setMessage("下载失败!").setCancelable(false)
                .setNegativeButton("稍后再试",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDownloadDismissed();
                        }
                    }
                })
                .setPositiveButton("手动下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            Uri uri = Uri.parse(downloadUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onDownloadDismissed();
                        }
                    }
                }).create().show();
    }

    public void installApk(File apkFileName) {
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(context, context.getString(R.string.filepath), apkFileName);
            apkIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            apkIntent.setDataAndType(Uri.fromFile(apkFileName), "application/vnd.android.package-archive");
            apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> resList = context.getPackageManager().queryIntentActivities(apkIntent, 0);
        if (resList.size() > 0) {
            context.startActivity(apkIntent);
        }
    }

    public interface DownloadListener2 {
        void onDownloadComplete();

        void onDownloadDismissed();
    }

    /**
     * Must be set before startDownload, because the callbacks read the field when the messages
     * arrive.
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * The worker waits one second after the download, launches the installer and only then posts
     * MSG_SUCCESS, so the installer starts before the dialog is dismissed and the listener is
     * told. Any exception from the download or the install is turned into MSG_FAILURE.
     */
    public void startDownload(String url) {
        downloadUrl = url;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本...");
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File apk = downloadFile(downloadUrl);
                    if (apk != null) {
                        Thread.sleep(1000);
                        installApk(apk);
                        handler.sendMessage(handler.obtainMessage(MSG_SUCCESS));
                    } else {
                        handler.sendMessage(handler.obtainMessage(MSG_FAILURE));
                    }
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(MSG_FAILURE));
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns true for the three known codes and false for any other, which lets the Handler fall
     * back to its own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                if (progressDialog != null)
                    progressDialog.setProgress((Integer) msg.obj);
                return true;
            case MSG_SUCCESS:
                progressDialog.dismiss();
                if (listener != null) {
                    listener.onDownloadComplete();
                }
                return true;
            case MSG_FAILURE:
                progressDialog.dismiss();
                showFailureDialog();
                return true;
            default:
                break;
        }
        return false;
    }
}
