/*
 * Runs a batch download on a new background thread and turns its handler messages into
 * DownloadListener2 calls. download builds a DownloadHandler, wraps the file list and base URL in
 * a DownloadTask, and starts a thread whose run constructs the webview package's H5ResDownloader
 * and calls downloadNext. That worker posts messages to the handler, which passes per-item
 * completion, failure and whole-list success on to the listener.
 */
package me.garbevo.money.h5res;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import me.garbevo.money.bean.H5ResFile;

public class H5ResDownloader implements ResDownloader<H5ResFile> {
    private Context context;
    private String webSiteDir;

    public H5ResDownloader(Context context, String webSiteDir) {
        this.context = context;
        this.webSiteDir = webSiteDir;
    }

    @Override
    public void download(String baseUrl, List<H5ResFile> resList, DownloadListener2 listener) {
        // Handler's no-argument constructor binds to the calling thread's Looper, so download must
        // be called on a thread that has one, and listener callbacks then run on that thread
        // rather than on the worker.
        DownloadHandler downloadHandler = new DownloadHandler(listener);
        DownloadTask task = new DownloadTask(webSiteDir, resList, baseUrl, downloadHandler);
        new Thread(task).start();
    }

    @Override
    public void cancel() {

    }

    class DownloadHandler extends Handler {
        DownloadListener2 listener;

        DownloadHandler(DownloadListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            switch (msg.what) {
                //下载一个文件的回调
                case me.garbevo.money.webview.H5ResDownloader.TASK_ITEM_SUCCESS:
                    if (listener != null) {
                        Object oItem = msg.obj;
                        H5ResFile item = null;
                        // A message whose obj is not an H5ResFile still reaches the listener, with
                        // a null item.
                        if (oItem != null && oItem instanceof H5ResFile) {
                            item = (H5ResFile) oItem;
                        }
                        listener.onItemStatus(item, DownloadListener2.COMPLETED);
                    }
                    break;
                //下载失败回调
                case me.garbevo.money.webview.H5ResDownloader.TASK_FAIL:
                    listener.onFailed();
                    break;
                //下载完成后的回调
                case me.garbevo.money.webview.H5ResDownloader.TASK_ALL_SUCCESS:
                    if (this.listener != null) {
                        Object oList = msg.obj;
                        List<H5ResFile> list = null;
                        // The cast is unchecked, so the elements are taken to be H5ResFile; an obj
                        // that is not a List is passed on as null.
                        if (oList != null && (oList instanceof List)) {
                            list = (List<H5ResFile>) oList;
                        }
                        listener.onListLoaded(list);
                    }
                    break;
            }
        }
    }

    class DownloadTask implements Runnable {
        private String siteDir;
        private String cdnBaseUrl;
        private List<H5ResFile> files;
        private DownloadHandler handler;

        DownloadTask(String siteDir, List<H5ResFile> list, String cdnBaseUrl, DownloadHandler handler) {
            this.siteDir = siteDir;
            this.cdnBaseUrl = cdnBaseUrl;
            this.files = list;
            this.handler = handler;
        }

        @Override
        public void run() {
            me.garbevo.money.webview.H5ResDownloader downloader = new me.garbevo.money.webview.H5ResDownloader(siteDir, files, cdnBaseUrl, handler);
            downloader.downloadNext();
        }
    }
}
