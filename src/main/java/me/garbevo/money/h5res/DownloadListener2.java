/*
 * Callback contract for a batch download of items of type T: whole-list success, per-item status
 * given as one of the status constants, overall failure, and per-file progress.
 */
package me.garbevo.money.h5res;

import java.util.List;

public interface DownloadListener2<T> {
    int NORMAL = 9990;//正常状态
    int WAITING = 9991;//等待
    int STARTED = 9992;//开始下载
    int PAUSED = 9993;//暂停
    int CANCELED = 9994;//下载被取消
    int COMPLETED = 9995;//完成
    int FAILED = 9996;//失败
    int INSTALL = 9997;//正在安装
    int INSTALLED = 9998;//已安装
    int DELETED = 9999;//删除

    void onListLoaded(List<T> list);

    void onItemStatus(T item, int status);

    void onFailed();

    void onProgress(String fileName, int progress, long fileSize);
}
