/*
 * Seeds the disk cache with H5 web content bundled in the APK assets, and records the bundled
 * library list in the database. checkAndLoad decides whether that work is needed. It returns at
 * once when this is not a first launch, the extracted site exists and the stored app version
 * equals the installed version code, and it also returns at once when there is no Wi-Fi. Otherwise
 * it subscribes to h5Observable, which unzips the asset archive and parses the version JSON on an
 * IO thread, then calls the callback on the main thread.
 */
package me.garbevo.money.h5res;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.app.datacollect.utils.AppLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.h5db.H5DbManager;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.AssetUnzipper;
import me.garbevo.money.util.FileHelper;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class H5AssetManager {
    private static final String TAG = "H5ResAssetManger";
    private boolean overwrite;
    private String diskCacheDir;
    private String zipPath = "website/website.zip";
    private final String versionJsonPath = "website/h5_version.json";
    private Context context;
    /**
     * Cold observable: nothing runs until subscribe, and each subscription repeats the unzip and
     * parse. The emitted string is the empty string returned by unzipAssets and only signals that
     * the work has finished.
     */
    private Observable<String> h5Observable = Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(Subscriber<? super String> subscriber) {
            String msg = unzipAssets();
            subscriber.onNext(msg);
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * 解压后，解析h5_version,保存库相关文件到数据库
     */
    private void parseVersionJson() {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open(versionJsonPath);
            byte[] data;
            try {
                data = new byte[is.available()];
                is.read(data);
            } finally {
                is.close();
            }
            String result = new String(data, "utf8");
            AppLog.d(TAG, ">>>>>>>>读取配置信息内容>>>>>" + result);
            JSONObject obj = new JSONObject(result);
            Gson gson = new Gson();
            // The payload field's text is handed to Gson to build AppInfo; its rev becomes the
            // stored H5 version and its libs supply the rows to save.
            String resultInfo = obj.getString("payload");
            AppInfo info = gson.fromJson(resultInfo, AppInfo.class);
            if (info == null) {
                return;
            }
            // Storing rev here lets H5ResManager compare the server rev against the bundled one,
            // so common files shipped in the archive are not fetched again for the same rev.
            ApiUrls.setH5Ver(info.getRev());
            ApiUrls.save();
            List<AppInfo.Lib> libList = info.getLibs();
            if (libList == null || libList.isEmpty()) {
                return;
            }
            String url;
            for (int i = 0; i < libList.size(); i++) {
                AppInfo.Lib lib = libList.get(i);
                if (lib == null) continue;
                String name = lib.getName();
                String version = lib.getVersion();
                List<AppInfo.Lib.FilesBean> fileList = lib.getFiles();
                String bUrl = lib.getUrl();
                /*解析资源列表*/
                if (fileList != null && !fileList.isEmpty()) {
                    for (int j = 0; j < fileList.size(); j++) {
                        /*保存*/
                        AppInfo.Lib.FilesBean bean = fileList.get(j);
                        url = (bean == null ? "" : bean.getUrl());
                        H5DbManager.getInstance(context).saveLib(name, version, url);
                    }
                }
                // The library's own URL is saved as well as each listed file, matching how
                // H5ResManager checks both when it builds its download list.
                if (!TextUtils.isEmpty(bUrl)) {
                    H5DbManager.getInstance(context).saveLib(name, version, bUrl);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, bad JSON or a missing payload field, ends
            // parsing; rows saved before the failure stay in the database.
            e.printStackTrace();
            AppLog.d(TAG, ">>>>>>>>读取配置信息异常>>>>>");
        }
    }

    /**
     * 解压assets中的H5资源并解析版本配置
     */
    private String unzipAssets() {
        try {
            // Parsing runs only after a successful unzip; an IOException from unZip skips it, and
            // the empty string is still returned so the subscriber completes.
            AssetUnzipper.unZip(context, zipPath, diskCacheDir, overwrite);
            parseVersionJson();
            AppLog.d(TAG, ">>>>>>>>assets h5处理结束>>>>>");
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.d(TAG, ">>>>>>>>assets h5处理异常>>>>>");
        }
        return "";
    }

    public void checkAndLoad(boolean hasWifi, final LoadCallback callback) {
        if (!ApiUrls.getFirstOpen() && isWebsiteReady() && isVersionMatched()) {
            if (callback != null) {
                callback.onCompleted();
            }
            return;
        }
        if (!hasWifi) {
            if (callback != null) {
                callback.onCompleted();
            }
            return;
        }
        // onError only logs and does not call the callback, so the callback runs only after a
        // completed pass.
        h5Observable.subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                AppLog.d(TAG, "H5ResAssetManger onNext");
            }

            @Override
            public void onCompleted() {
                AppLog.d(TAG, "H5ResAssetManger onCompleted");
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLog.d(TAG, "H5ResAssetManger onError");
            }
        });
    }

    public H5AssetManager(Context context) {
        this.context = context;
        this.overwrite = true;
        diskCacheDir = FileHelper.getDiskCacheRootDir(context);
    }

    /**
     * 判断H5资源文件是否已准备好
     */
    public boolean isWebsiteReady() {
        try {
            // Only the presence of FileHelper.filePath under the cache root is checked, not its
            // contents or version.
            File file = new File(diskCacheDir, FileHelper.filePath);
            if (!file.exists()) return false;
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断当前版本是否匹配。
     */
    public boolean isVersionMatched() {
        String codeVersion = ApiUrls.getAppVersion();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            //当前版本号：
            int versionCode = info.versionCode;
            // The stored app version is compared as text with the installed versionCode, so code
            // 12 matches only the string "12"; any lookup failure counts as a mismatch.
            if ((versionCode + "").equals(codeVersion)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public interface LoadCallback {
        void onCompleted();
    }
}
