// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// offer downloads and their rewards. No offer is had here: downloads are refused and nothing is
// scheduled.
package me.garbevo.money.yjf.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import me.garbevo.money.yjf.cache.AppCache;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

public class AdManager {
    private static AdManager instance;
    private final Context context;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public void schedule(WallInfo info) {
    }

    public boolean startDownload(Context context, WallInfo info) {
        Toast.makeText(context, "暂时无法下载", Toast.LENGTH_SHORT).show();
        return false;
    }

    public void download(Context context, WallInfo info) {
        startDownload(context, info);
    }

    public void onAppInstalled(Context context, String packageName) {
        AppCache.downloadMap.remove(packageName);
    }

    public static void saveAdRecord(Context context, WallInfo info, boolean downloaded) {
        AdRecord record = new AdRecord();
        record.wallInfo = info;
        if (AppCache.adRecords != null) {
            AppCache.adRecords.put(String.valueOf(info.id), record);
        }
    }

    public static void markDownloaded(Context context, WallInfo info) {
        info.state = 2;
    }
}
