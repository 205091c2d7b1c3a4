package com.weltazo.mengplus.manager.down;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.weltazo.mengplus.common.utils.SPUtils;

import java.io.File;

/**
 * A download has finished: when it is one of ApkDownloader's (its id is a key in the module's settings) and
 * it succeeded, opens the package installer on the APK; the task is then done.
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                || TextUtils.isEmpty(SPUtils.getInstance().getString(String.valueOf(downloadId)))) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                install(context, Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))));
            }
            cursor.close();
        }
        ApkDownloader.getInstance().removeTask(downloadId);
    }

    private void install(Context context, Uri apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(apk.getPath()));
        }
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        try {
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
