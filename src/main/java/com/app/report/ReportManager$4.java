package com.app.report;

import com.app.report.callback.UploadCallback;
import com.app.util.FileCache;
import com.app.util.Logger2;

import java.io.File;

/**
 * Per-file callback: deletes the file after a successful upload. On failure it passes the file to
 * FileCache.renameWithNewIndex instead of deleting it.
 */
public final class ReportManager$4 implements UploadCallback {
    final ReportManager manager;
    final File file;

    ReportManager$4(ReportManager connectionFactory, File file) {
        this.manager = connectionFactory;
        this.file = file;
    }

    @Override
    public final void onSuccess() {
        boolean success = this.file.delete();
        Logger2.debug("上报缓存加密数据：" + this.file.getName() + "成功，删除：" + success);
    }

    @Override
    public final void onFailure(byte[] failedData) {
        FileCache.renameWithNewIndex(this.file);
        Logger2.debug("上报缓存加密数据：" + this.file.getName() + "失败");
    }
}
