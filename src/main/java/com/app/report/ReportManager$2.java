package com.app.report;

import com.app.report.callback.UploadCallback;

/**
 * Posts the data to baseUrl + "/c/v2/" through postData. The callback runs on whichever thread
 * calls run.
 */
public final class ReportManager$2 implements Runnable {
    final ReportManager manager;
    final byte[] data;
    final UploadCallback callback;

    public ReportManager$2(ReportManager connectionFactory, byte[] data,
                             UploadCallback callback) {
        this.manager = connectionFactory;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ReportManager.postData(manager.baseUrl + "/c/v2/", data, callback);
    }
}
