/*
 * Downloads a queue of files one at a time over OkHttp into rootDir and reports progress to a
 * Handler with Message objects. Each successful file is written to disk, announced with
 * TASK_ITEM_SUCCESS and moved to completedFiles, and startDownload is then called again from the
 * callback until an empty queue posts TASK_ALL_SUCCESS with the completed list. A failure deletes
 * the partial file, posts TASK_FAIL with that file and ends the chain. taskCount, changed only
 * under lock, counts requests in flight.
 */
package me.garbevo.money.webview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.bean.H5ResFile;
import me.garbevo.money.util.WebFileHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceDownloader {
    private static final String TAG = "d";
    private static final int TASK_LIMIT = 2;
    private List<H5ResFile> pendingFiles;
    private List<H5ResFile> completedFiles;
    private Handler handler;
    private String rootDir = "";
    private int taskCount = 0;
    private String resourceTag;
    private Object lock = new Object();

    public static final int TASK_ALL_SUCCESS = 1;
    public static final int TASK_ITEM_SUCCESS = 2;
    public static final int TASK_FAIL = 3;

    public ResourceDownloader(String rootDir, List<H5ResFile> pendingFiles, String resourceTag, Handler
            handler) {
        this.completedFiles = new ArrayList<H5ResFile>();
        this.rootDir = rootDir;
        this.handler = handler;
        // The caller's list is stored as given, and entries are removed from it as downloads
        // finish.
        this.pendingFiles = pendingFiles;
        this.resourceTag = resourceTag;
        if (this.pendingFiles != null) {
            this.completedFiles.clear();
        }
    }

    /**
     * Rejects names whose canonical path leaves rootDir: with rootDir /data/res, name ../x
     * resolves to /data/x, which lacks the prefix /data/res/, so IOException; the added separator
     * also keeps /data/resx/a from matching.
     */
    private File resolveFile(String name) throws IOException {
        String basePath = new File(rootDir, ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        File file = new File(rootDir, name);
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    private void changeTaskCount(int offset) {
        synchronized (lock) {
            Log.i(TAG, "start to change taskCount: " + taskCount);
            taskCount += offset;
            Log.i(TAG, "taskCount changed: " + taskCount);
        }
    }

    /**
     * 逐个下载资源，全部下载完成后通知主线程
     */
    public void startDownload() {
        Log.i(TAG, "[开始下载资源] 当前下载任务数：" + taskCount);
        if (taskCount >= TASK_LIMIT) {
            return;
        }
        // The chain ends here: the last successful response calls startDownload again and lands in
        // this branch, and a downloader built with an empty list reports success on its first
        // call.
        if (pendingFiles.size() == 0) {
            Message msg = new Message();
            msg.what = TASK_ALL_SUCCESS;
            msg.obj = completedFiles;
            handler.sendMessage(msg);
            Log.i(TAG, "[下载完成]");
            return;
        } else {
            changeTaskCount(+1);
            // The head is removed only after its bytes are written, so a failed file stays first
            // and is fetched again by the next call.
            final H5ResFile currentFile = pendingFiles == null || pendingFiles.isEmpty() ? null : pendingFiles.get(0);
            final String requestUrl = currentFile != null ? currentFile.getRequetUrl() : "";
            final String fileName = currentFile != null ? currentFile.getFileName() : "";
            Request request = new Request.Builder().url(requestUrl).build();
            OkHttpClient mOkHttpClient = new OkHttpClient();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                // Transport failures delete any partial file, ignore deletion errors, release the
                // task slot and post TASK_FAIL without starting the next file.
                @Override
                public void onFailure(Call call, IOException e1) {
                    Message msg = new Message();
                    msg.what = TASK_FAIL;
                    try {
                        WebFileHelper.deleteFile(resolveFile(fileName).getAbsolutePath());
                    } catch (Exception e2) {
                    }
                    msg.obj = currentFile;
                    changeTaskCount(-1);
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Set once the slot is released before the chained startDownload, so if that
                    // call throws, the catch below does not decrement taskCount a second time.
                    boolean taskReleased = false;
                    try {
                        // A non-2xx status becomes an exception so it shares the delete, release
                        // and TASK_FAIL path with write errors.
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected response code: " + response.code());
                        }
                        InputStream inputStream = response.body().byteStream();
                        File file = resolveFile(fileName);
                        // An index above zero means a subfolder: img/a.png creates rootDir/img
                        // first, while a.png or a name whose only slash is at index 0 creates
                        // none.
                        if (fileName.lastIndexOf("/") > 0) {
                            String folderName = fileName.substring(0, fileName.lastIndexOf("/"));
                            File folder = new File(rootDir, folderName);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            // Copies in 2048-byte chunks; the inner finally closes the stream even
                            // when a read or write throws, before the outer catch deletes the
                            // partial file.
                            byte[] buf = new byte[2048];
                            int len = 0;
                            while ((len = inputStream.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        Message m = new Message();
                        m.what = TASK_ITEM_SUCCESS;
                        m.obj = currentFile;
                        handler.sendMessage(m);
                        // The downloaded file is removed only after ITEM_SUCCESS has been posted,
                        // then the next file is started.
                        if (pendingFiles.remove(currentFile)) {
                            completedFiles.add(currentFile);
                        }
                        changeTaskCount(-1);
                        taskReleased = true;
                        startDownload();
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = TASK_FAIL;
                        try {
                            WebFileHelper.deleteFile(resolveFile(fileName).getAbsolutePath());
                        } catch (Exception e2) {
                        }
                        msg.obj = currentFile;
                        if (!taskReleased) {
                            changeTaskCount(-1);
                        }
                        handler.sendMessage(msg);
                    } finally {
                        // The body is closed on every path, including after the chained
                        // startDownload has enqueued the next request.
                        response.body().close();
                    }
                }
            });

        }
    }

}
