/*
 * Downloads a list of resource files over HTTP with OkHttp into a base directory and reports
 * progress to a Handler. downloadNext takes the head of pendingFiles and streams the response into
 * a file resolved inside baseDir. On success it moves the item to finishedFiles and calls
 * downloadNext again, and once the pending list is empty it posts TASK_ALL_SUCCESS with the
 * finished list. Each message carries a what code (1, 2 or 3) and an obj; failures post TASK_FAIL
 * with the file after deleting any partial output.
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
import me.garbevo.money.util.FileHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 负责下载H5资源
 */
public class H5ResDownloader {

    private static final String TAG = "d";

    /**
     * The constructor stores the caller's list as is, and finished items are removed from its
     * head, so the caller sees it shrink.
     */
    private List<H5ResFile> pendingFiles;

    private List<H5ResFile> finishedFiles = new ArrayList<H5ResFile>();

    private Handler handler;

    private String rootName;

    public static final int TASK_ALL_SUCCESS = 1;

    public static final int TASK_ITEM_SUCCESS = 2;

    public static final int TASK_FAIL = 3;

    private static final int TASK_LIMIT = 2; // 最多同时进行的下载任务数
    /**
     * Changed only through addTaskCount under lock and compared with TASK_LIMIT in downloadNext.
     */
    private int taskCount = 0; // 当前下载任务数

    private String baseDir = "";


    public H5ResDownloader(final String baseDir, List<H5ResFile> fileList, String rootName, Handler handler) {

        this.baseDir = baseDir;
        this.handler = handler;
        this.pendingFiles = fileList;
        this.rootName = rootName;
        if (fileList != null) {
            this.finishedFiles.clear();
        }

    }

    private Object lock = new Object();

    /**
     * Rejects names that resolve outside baseDir: with baseDir /sd/h5, js/app.js gives
     * /sd/h5/js/app.js and passes, while ../a.js gives /sd/a.js and throws IOException. The
     * trailing separator keeps /sd/h5x from passing the prefix check.
     */
    private static File resolveInBaseDir(String baseDir, String name) throws IOException {
        File base = new File(baseDir, ".").getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    private void addTaskCount(int i) {
        synchronized (this.lock) {
            Log.i(TAG, "start to change taskCount: " + this.taskCount);
            this.taskCount += i;
            Log.i(TAG, "taskCount changed: " + this.taskCount);
        }
    }

    public void downloadNext() {

        Log.i(TAG, "[开始下载资源] 当前下载任务数：" + this.taskCount);

        // With the limit of 2 already in flight, the call returns and the next one starts when a
        // running download finishes.
        if (this.taskCount >= TASK_LIMIT) {
            return;
        }

        // The empty-list message carries finishedFiles, so the receiver gets every item downloaded
        // by this instance.
        if (this.pendingFiles.size() == 0) {
            Message msg = new Message();
            msg.what = TASK_ALL_SUCCESS;
            msg.obj = this.finishedFiles;
            handler.sendMessage(msg);
            Log.i(TAG, "[下载完成]");
            return;
        }

        this.addTaskCount(1);

        H5ResFile f = this.pendingFiles != null && this.pendingFiles.size() > 0 ? this.pendingFiles.get(0) : null;

        String changeUrl = f != null ? f.getRequetUrl() : "";

        final String backupfilePath = (f != null ? f.getFileName() : "");
        final H5ResFile backupf = f;

        OkHttpClient client = new OkHttpClient();
        // enqueue runs the request on OkHttp's worker threads, so both callbacks and the recursive
        // downloadNext run off the caller's thread.
        client.newCall(new Request.Builder().url(changeUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = TASK_FAIL;
                try {
                    FileHelper.deleteFile(resolveInBaseDir(baseDir, backupfilePath).getAbsolutePath());
                } catch (Exception ee) {
                }
                msg.obj = backupf;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {

                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code: " + response.code());
                    }

                    File file = resolveInBaseDir(baseDir, backupfilePath);
                    InputStream is = response.body().byteStream();
                    // Creates parent directories for names with a slash after the first character,
                    // e.g. js/lib/a.js creates baseDir/js/lib.
                    if (backupfilePath.lastIndexOf("/") > 0) {
                        String pathStr = backupfilePath.substring(0, backupfilePath.lastIndexOf("/"));

                        File path = new File(baseDir, pathStr);

                        if (!path.exists()) {
                            path.mkdirs(); // 目录不存在，创建目录
                        }

                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Copies in 2 KB chunks; the finally block closes the output file even if
                        // a read or write fails.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }

                    Message msg = new Message();
                    msg.what = TASK_ITEM_SUCCESS;
                    msg.obj = backupf;
                    handler.sendMessage(msg);

                    // 完成后就不用再下载了，直接从待下载列表中移除
                    pendingFiles.remove(0);
                    finishedFiles.add(backupf);

                    // The count drops before downloadNext so its limit check lets the next
                    // download start.
                    addTaskCount(-1);

                    downloadNext();

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = TASK_FAIL;
                    try {
                        FileHelper.deleteFile(resolveInBaseDir(baseDir, backupfilePath).getAbsolutePath());
                    } catch (Exception ee) {
                    }
                    msg.obj = backupf;
                    handler.sendMessage(msg);
                } finally {
                    // The response body is closed on both the success and the failure path.
                    response.body().close();
                }
            }
        });
    }

}
