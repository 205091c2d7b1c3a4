/*
 * Serves a page's app-download bridge messages through three actions. "download" fetches an APK
 * into a directory on external storage, resuming from a ".download" part file with an HTTP Range
 * header. "progress" reports a task's status and percent, and "install" opens a saved APK in the
 * system installer. Tasks are AppDownload entries in a copy-on-write list, found by download id;
 * the OkHttp callback updates them while later "progress" messages read them. File names come from
 * the last URL segment, and each file is checked to resolve inside the save directory before use.
 * A successful download replies once with status 1 when the response arrives; completion is seen
 * only by polling "progress".
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.app.datacollect.utils.AppLog;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.garbevo.money.bean.AppDownload;
import me.garbevo.money.util.CommonUtil;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AppDownloadHandler extends BaseMessageHandler implements MessageHandler {
    private static final String TAG = "j";
    /**
     * Built once when the class loads and ends with "/", so every file name is resolved directly
     * under this directory.
     */
    private static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/qianka/downloads/";

    private Activity activity;
    /**
     * Copy-on-write because network threads update entries while handle iterates the list on the
     * calling thread.
     */
    private List<AppDownload> downloads = new CopyOnWriteArrayList<>();

    /**
     * Holds enqueued calls so cancelAll can reach them; each call is removed after it fails or its
     * response is handled.
     */
    private List<Call> activeCalls = new ArrayList<>();


    public AppDownloadHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(JSONObject json, final Callback callback) {
        JSONObject data = getData(json);
        final String callbackId = getStringValueByField(json, "callbackId");
        String response;

        if (!data.has("action")) {
            response = makeResponseWithResults(callbackId, "status", 0, "err_msg", "缺少 action 字段");
        } else {
            String action = getStringValueByField(data, "action");
            if (action.equals("download")) {
                final String url = getStringValueByField(data, "url");
                // Returns early with its own callback call, because the shared callback at the end
                // is skipped.
                if (url == null || url.equals("")) {
                    response = makeErrorResponse(callbackId, "缺少 url 字段");
                    callback.onCallback(response);
                    return;
                }

                // If the APK is already saved, it is installed and the page gets status 2 instead
                // of a new download.
                if (tryInstallExisting(url, callback, callbackId)) {
                    return;
                }

                final String downloadId = CommonUtil.getMD5(url);

                AppDownload download = findDownload(downloadId);

                // A transfer starts only when no task exists or the task is not currently
                // downloading. A repeated "download" for a running URL just gets status 1 with the
                // id, while failed or finished tasks reuse their entry and restart.
                if (download == null || AppDownload.STATUS_DOWNLOADING != download.getStatus()) {
                    // Read before the thread starts; the part file's size becomes the Range start,
                    // so a partial file resumes instead of restarting.
                    final long offset = getPartialDownloadSize(url);
                    if (download == null) {
                        download = new AppDownload(url);
                        downloads.add(download);
                    }
                    // Marked as downloading before the thread starts, so a second message arriving
                    // at once takes the else branch.
                    download.setStatus(AppDownload.STATUS_DOWNLOADING);
                    final AppDownload finalDownload = download;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(url, callback, callbackId, offset, finalDownload);
                        }
                    }).start();
                    // Returns without the final callback because startDownload replies itself from
                    // the OkHttp callback.
                    return;
                } else {
                    response = makeResponseWithResults(
                            callbackId,
                            "status", 1,
                            "download_id", downloadId
                    );
                }

            } else if (action.equals("progress")) {
                String url = getStringValueByField(data, "url");
                String downloadId;

                // A url takes priority over download_id; both lead to the same lookup in
                // findDownload.
                if (!TextUtils.isEmpty(url)) {
                    downloadId = CommonUtil.getMD5(url);
                } else {
                    downloadId = getStringValueByField(data, "download_id");
                }

                if (downloadId == null || downloadId.equals("")) {
                    response = makeErrorResponse(callbackId, "缺少 download_id 字段");
                } else {
                    AppDownload download = findDownload(downloadId);
                    Log.i(TAG, "查看任务" + downloadId + "的下载进度: " + (download != null ? download.getProgress() : 0));

                    // An unknown id reports STATUS_NOT_STARTED with progress 0 and an empty apk
                    // name.
                    response = makeResponseWithResults(
                            callbackId,
                            "status", download == null ? AppDownload.STATUS_NOT_STARTED : download.getStatus(),
                            "progress", download != null ? download.getProgress() : 0,
                            "apk", download != null ? download.getApkFileName() : ""
                    );
                }

            } else if (action.equals("install")) {
                String apkFileName = getStringValueByField(data, "apk");
                // The apk name comes from the page; isInsideSaveDir rejects names such as
                // "../x.apk" that resolve outside SAVE_PATH.
                File file = new File(SAVE_PATH, apkFileName);
                if (isInsideSaveDir(file) && file.exists()) {
                    installApk(file);
                    response = makeResponse(callbackId);
                } else {
                    response = makeErrorResponse(callbackId, "apk 文件不存在");
                }
            } else {
                response = makeResponseWithResults(callbackId, "status", 0, "err_msg", "action 不正确");
            }
        }

        callback.onCallback(response);
    }

    private String makeErrorResponse(String callbackId, String errMsg) {
        return makeResponseWithResults(callbackId, "status", 0, "err_msg", errMsg);
    }

    private boolean tryInstallExisting(String url, Callback callback, String callbackId) {
        String apkFileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        File file = new File(SAVE_PATH, apkFileName);
        boolean exists = isInsideSaveDir(file) && file.exists();
        if (exists) {
            installApk(file);

            callback.onCallback(makeResponseWithResults(
                    callbackId,
                    "status", 2,
                    "apk", apkFileName
            ));
        }

        return exists;
    }

    private static boolean isInsideSaveDir(File file) {
        try {
            // The trailing separator means only real children pass: ".../downloads2/x" and the
            // directory itself both fail the prefix test.
            String base = new File(SAVE_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns 0 when no part file exists, which makes the Range header request the whole file.
     */
    private long getPartialDownloadSize(String url) {
        String tmpFileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        File partFile = new File(SAVE_PATH, tmpFileName + ".download");
        if (partFile.exists()) {
            return partFile.length();
        }

        return 0;
    }

    /**
     * Deletes every file under SAVE_PATH and shows a toast. It leaves the downloads list and
     * active calls untouched.
     */
    public void clearDownloads() {
        File dir = new File(SAVE_PATH);
        String desc = "没有数据可清除";

        if(dir.exists()) {
            CommonUtil.deleteAllFiles(dir);
            desc = "清除成功";
        }

        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
    }

    private void startDownload(final String url, final Callback callback, final String callbackId, final long offset,
                               AppDownload existing) {
        Log.i(TAG, String.format("开始从 %s 下载试玩应用", url));


        AppDownload download;
        // An entry reused from handle is kept only while it is still in the list; otherwise a
        // fresh entry is added.
        if (existing != null && downloads.contains(existing)) {
            existing.setStatus(AppDownload.STATUS_DOWNLOADING);
            download = existing;
        } else {
            download = new AppDownload(url);
            downloads.add(download);
        }

        final String downloadId = download.getDownloadId();

        final OkHttpClient okHttpClient = new OkHttpClient();
        // The Range header is "bytes=<offset>-"; an offset of 0 gives "bytes=0-", which asks for
        // the whole body.
        final Request request = new Request.Builder()
                .header("RANGE", "bytes=" + offset + "-")
                .url(url)
                .build();
        final Call call = okHttpClient.newCall(request);
        activeCalls.add(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateStatus(downloadId, AppDownload.STATUS_FAIL);
                activeCalls.remove(call);

                callback.onCallback(makeErrorResponse(callbackId, "应用下载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        updateStatus(downloadId, AppDownload.STATUS_DOWNLOADING);
                        String status = makeResponseWithResults(callbackId,
                                "status", 1,
                                "download_id", downloadId
                        );
                        callback.onCallback(status);

                        // 内容总长度
                        boolean resumed = offset > 0 && response.code() == 206;
                        long start = resumed ? offset : 0;
                        // contentLength is -1 when unknown, and progress updates are then skipped.
                        // Otherwise total = remaining bytes + offset: with 400 KB saved and 600 KB
                        // left, total is 1000 KB, and after another 100 KB progress is 50.
                        long length = response.body().contentLength();
                        long total = length + start;
                        long current = start;
                        AppLog.d(TAG, ">>>>>>"+total+">>>>>>>"+current);

                        InputStream is = response.body().byteStream();
                        String tmpFileName = url.substring(url.lastIndexOf("/") + 1, url.length());

                        File dir = new File(SAVE_PATH);
                        if (!dir.exists()) dir.mkdirs();

                        File saveFile = new File(SAVE_PATH, tmpFileName);
                        File partFile = new File(SAVE_PATH, tmpFileName + ".download");
                        // The IOException thrown here falls to the catch below, marking the task
                        // failed before any file is opened.
                        if (!isInsideSaveDir(saveFile) || !isInsideSaveDir(partFile)) {
                            throw new IOException("invalid file name: " + tmpFileName);
                        }

                        // The stream appends only when resumed, matching the start value chosen
                        // above.
                        FileOutputStream os = new FileOutputStream(partFile, resumed);
                        byte[] buffer = new byte[2048];//缓冲数组2kB
                        int len;
                        try {
                            while ((len = is.read(buffer)) != -1) {
                                os.write(buffer, 0, len);
                                current += len;
                                if (length >= 0) {
                                    updateProgress(downloadId, (int) (current * 1.0f / total * 100));
                                }
                            }
                        } finally {
                            os.close();
                        }
                        response.body().close();
                        // The final name appears only after the whole body is written, so
                        // tryInstallExisting never sees a half-written APK under it.
                        partFile.renameTo(saveFile);

                        updateStatus(downloadId, AppDownload.STATUS_DOWNLOADED);

                    } else {
                        updateStatus(downloadId, AppDownload.STATUS_FAIL);

                        String status = makeErrorResponse(callbackId, "应用下载失败");
                        callback.onCallback(status);
                    }
                } catch (Exception e) {
                    updateStatus(downloadId, AppDownload.STATUS_FAIL);

                    String status = makeErrorResponse(callbackId, "应用下载失败");
                    callback.onCallback(status);
                } finally {
                    response.body().close();
                }


                if (activeCalls.contains(call)) {
                    activeCalls.remove(call);
                }
            }
        });
    }

    /**
     * Opens the APK with ACTION_VIEW. On Android N and later a FileProvider content URI replaces
     * the file URI, and its authority must match a provider the app declares.
     */
    private void installApk(File file) {
        Log.i(TAG, String.format("打开 apk 文件 %s", file.getName()));

        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);

        Uri installApkUri = Uri.fromFile(file);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该 Uri 所代表的文件
            installApkUri = FileProvider.getUriForFile(activity, "me.garbevo.money.fileProvider", file);//通过FileProvider创建一个contentUri

        }

        install.setDataAndType(installApkUri, "application/vnd.android.package-archive");

        activity.startActivity(install);
    }

    /**
     * Updates every entry whose id matches, not just the first.
     */
    private void updateStatus(String downloadId, int status) {
        for(AppDownload appDownload : downloads) {
            if (isSameDownloadId(appDownload.getDownloadId(), downloadId)) {
                appDownload.setStatus(status);
            }
        }
    }

    private void updateProgress(String downloadId, int progress) {
        for(AppDownload appDownload : downloads) {
            if (isSameDownloadId(appDownload.getDownloadId(), downloadId)) {
                appDownload.setProgress(progress);
            }
        }
    }

    /**
     * Returns the last matching entry, or null when none matches.
     */
    private AppDownload findDownload(String downloadId) {
        AppDownload download = null;

        for(AppDownload appDownload : downloads) {
            if (isSameDownloadId(appDownload.getDownloadId(), downloadId)) {
                download = appDownload;
            }
        }

        return download;
    }

    /**
     * A null or empty first id never matches, so entries without an id are never found.
     */
    private boolean isSameDownloadId(String downloadId, String downloadId2) {
        return downloadId != null && !TextUtils.isEmpty(downloadId)
                && downloadId.equals(downloadId2);
    }

    /**
     * OkHttp reports a cancelled call through onFailure, which marks its task failed and sends the
     * error reply. Exceptions during the loop are ignored.
     */
    public void cancelAll() {
        try {
            for(int i=0;i<activeCalls.size();i++) {
                activeCalls.get(i).cancel();
            }
        } catch (Exception e) {
        }
    }
}
