/*
 * Queues APK downloads with the system DownloadManager and reports progress, success and failure
 * to a callback for each task. A caller-chosen task id keys both static maps: listeners holds the
 * callback and downloadIds holds the DownloadManager id. Each download registers a ContentObserver
 * on the downloads provider. The observer re-queries its own row on every change, turns bytes into
 * a percentage and, on a final status, clears both map entries and unregisters itself. The
 * singleton registers its ACTION_DOWNLOAD_COMPLETE receiver on the application context only once.
 */
package com.weltazo.mengplus.manager.down;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.weltazo.mengplus.common.utils.AppUtils;
import com.weltazo.mengplus.common.utils.FileCachePathUtil;
import com.weltazo.mengplus.common.utils.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.garbevo.money.util.ToastUtil;

public class ApkDownloader {

    private static ApkDownloader instance;
    /**
     * Observed with notifyForDescendants set to true, so updates to individual download rows under
     * this URI also fire the observer.
     */
    private static Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Keyed by caller task id. While an entry is present, that task counts as in flight and
     * further download calls for it return at once.
     */
    private static HashMap<Long, DownloadCallback> listeners = new HashMap<>();
    private static HashMap<Long, Long> downloadIds = new HashMap<>();
    private ApkInstallReceiver apkInstallReceiver = new ApkInstallReceiver();
    /**
     * Guards the one-time receiver registration across all downloads.
     */
    private boolean receiverRegistered;
    /**
     * Holds only the most recently created observer; each observer unregisters itself when its
     * download ends.
     */
    private DownloadObserver observer;

    private ApkDownloader() {

    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /**
     * Stores the callback before anything else. If any later step throws, the catch removes it, so
     * the same taskId can be tried again.
     */
    public void download(Context context, String apkUrl, String title, Long taskId, DownloadCallback callback) {
        try {
            if (listeners.containsKey(taskId)) {
                return;
            }
            listeners.put(taskId, callback);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(apkUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            // 设置在通知栏显示下载通知，下载中和下载完成显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 设置下载到指定目录
            request.setDestinationUri(Uri.fromFile(getApkFile(context, title)));
            // An empty or null title falls back to the app name for the notification title.
            if (TextUtils.isEmpty(title)) {
                title = AppUtils.getAppName();
            }
            request.setTitle(title);
            // 将下载请求放入队列, 下载任务会被列入系统的下载列表，点击系统的“下载控制台”可以查看
            long downloadId = dm.enqueue(request);
            // Links the task id to the DownloadManager id so removeTask can find the task by
            // download id.
            downloadIds.put(taskId, downloadId);
            // Also records the download id in preferences, stored under its own string value.
            SPUtils.getInstance().put(String.valueOf(downloadId), String.valueOf(downloadId));
            observer = new DownloadObserver(context, downloadId, taskId);
            // 注册content观察者
            context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);
            if (!receiverRegistered) {
                // Registered on the application context so it is not tied to the caller's
                // lifetime; the flag prevents a second registration.
                context.getApplicationContext().registerReceiver(apkInstallReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                receiverRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            listeners.remove(taskId);
        }
    }


    /**
     * Finds tasks by DownloadManager id and removes each matching task from both maps. The
     * comparison works on values because the long parameter unboxes the entry. Removal goes
     * through the iterator so the map is not modified while it is iterated. Example: with
     * downloadIds {7→42}, removeTask(42) drops key 7 from downloadIds and from listeners.
     */
    public void removeTask(long downloadId) {
        if (downloadIds.containsValue(downloadId)) {
            Iterator<Map.Entry<Long, Long>> it = downloadIds.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Long> entry = it.next();
                if (entry.getValue() == downloadId) {
                    it.remove();
                    listeners.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Shows the DownloadManager reason code to the user in a toast.
     */
    private void showDownloadError(int errorCode) {
        ToastUtil.showToast("下载异常,错误码:" + errorCode);
    }

    /**
     * Files go in the apk cache directory as the title plus "_temp.apk", so downloads that share a
     * title also share a path.
     */
    private File getApkFile(Context context, String title) {
        File dir = FileCachePathUtil.getCacheDirectory(context, "apk");
        return new File(dir, title + "_temp.apk");
    }

    /**
     * A non-static inner class so it can call showDownloadError on the enclosing downloader.
     */
    class DownloadObserver extends ContentObserver {

        private Context appContext;
        private long downloadId;
        private long taskKey;

        public DownloadObserver(Context ctx, long downloadId, Long taskKey) {
            // The no-argument Handler binds to the Looper of the thread calling download, and
            // onChange runs there. On a thread without a Looper this throws, and the catch in
            // download handles it.
            super(new Handler());
            // Keeps only the application context, so the observer does not hold the caller's
            // context.
            this.appContext = ctx.getApplicationContext();
            this.downloadId = downloadId;
            this.taskKey = taskKey;
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            // If the row is gone, for example after DownloadManager.remove, the cursor is empty
            // and no callback fires.
            if (cursor != null && cursor.moveToFirst()) {
                String so_far = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                String desc = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                String id = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String type = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int current = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The value is rounded: 3,000,000 of 4,000,000 bytes gives 75. It stays 0 while
                // the total size is unknown (reported as -1) or zero.
                int percent = total > 0 ? Math.round((float) current / total * 100) : 0;
                DownloadCallback callback = listeners.get(taskKey);
                if (callback != null) {
                    // Progress is reported on every change before the status check, so the last
                    // percentage always comes before success or failure.
                    callback.onProgress(percent);
                }
                // Only failed, successful and some paused states end tracking; pending and running
                // rows just report progress.
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        if (callback != null) {
                            callback.onDownLoadFail();
                        }
                        showDownloadError(reason);
                        listeners.remove(taskKey);
                        downloadIds.remove(taskKey);
                        appContext.getContentResolver().unregisterContentObserver(this);
                        // Removing the failed record from DownloadManager also deletes any partial
                        // file.
                        downloadManager.remove(downloadId);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (callback != null) {
                            // On success the file and the system record are kept; only the
                            // in-memory tracking and the observer are cleared.
                            callback.onDownLoadSuccess();
                        }
                        listeners.remove(taskKey);
                        downloadIds.remove(taskKey);
                        appContext.getContentResolver().unregisterContentObserver(this);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        // Pauses to retry, to wait for a network or to wait for Wi-Fi are treated
                        // as temporary and keep the observer waiting. Any other pause reason,
                        // including an unknown one, is handled like a failure.
                        if (reason != DownloadManager.PAUSED_WAITING_TO_RETRY
                                && reason != DownloadManager.PAUSED_WAITING_FOR_NETWORK
                                && reason != DownloadManager.PAUSED_QUEUED_FOR_WIFI) {
                            if (callback != null) {
                                callback.onDownLoadFail();
                            }
                            showDownloadError(reason);
                            listeners.remove(taskKey);
                            downloadIds.remove(taskKey);
                            downloadManager.remove(downloadId);
                            appContext.getContentResolver().unregisterContentObserver(this);
                        }
                        break;
                }
            }
            // The cursor is closed on every path through onChange, including when it is empty.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Calls arrive on the observer's handler thread, and onProgress may repeat the same percent.
     * After success or fail the listener is removed, so later changes call nothing.
     */
    public interface DownloadCallback {
        void onProgress(int percent);

        void onDownLoadSuccess();

        void onDownLoadFail();

    }
}
