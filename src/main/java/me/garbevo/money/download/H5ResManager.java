/*
 * Decides whether H5 web resources need fetching, builds the list of files to download, and hands
 * it to an H5ResLoader that writes into the local web-site directory. start gates on checkUpdate.
 * downloadResources then calls collectResFiles, which compares the server's AppInfo against files
 * already on disk, the stored H5 version and the H5DbManager lib records. Downloader events are
 * translated into the four DownloadCallback calls. A successful list download stores the new
 * revision, which lets the next run skip common files that are already present.
 */
package me.garbevo.money.download;

import android.content.Context;
import android.text.TextUtils;

import com.app.datacollect.utils.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.bean.H5ResFile;
import me.garbevo.money.h5.H5DbManager;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.WebFileHelper;

public class H5ResManager {
    private final static String TAG = "H5ResManager";
    private Context context;
    private AppInfo appInfo;
    /**
     * When false, start reports onNoUpdate at once, without scanning the disk or contacting the
     * network.
     */
    private boolean checkUpdate;
    /**
     * Typed as the raw ResDownloader interface, so the anonymous typed callback passed to it is
     * accepted without generic checks.
     */
    private ResDownloader downloader;
    private DownloadCallback callback;

    public H5ResManager(Context context, AppInfo appInfo, boolean checkUpdate, DownloadCallback callback) {
        this.context = context;
        this.appInfo = appInfo;
        this.checkUpdate = checkUpdate;
        this.callback = callback;
    }

    public void start() {
        if (!checkUpdate) {
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }
        downloadResources();
    }

    /**
     * Each early exit reports onNoUpdate: null AppInfo, or an empty collected list. Otherwise
     * onUpdateStart fires first, and onSuccess or onFailure follows later from the downloader's
     * callback.
     */
    private void downloadResources() {
        String cdnUrl;
        String rev;
        if (appInfo == null) {
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }

        cdnUrl = appInfo.getCdnEndpoint();
        rev = appInfo.getRev();
        List<H5ResFile> list = new ArrayList<H5ResFile>();
        // Returns false when nothing needs downloading, so an up-to-date install never triggers
        // onUpdateStart.
        boolean collected = collectResFiles(appInfo, list);
        if (!collected) {
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }

        if (callback != null) {
            callback.onUpdateStart();
        }

        // Targets the same directory that collectResFiles scanned, so the files it writes are what
        // later runs find in localFilesList.
        downloader = new H5ResLoader(context, WebFileHelper.createWebSiteDir(context));
        AppLog.d("resList", "resUri:" + list);
        AppLog.d("resList", "resList:" + list.toString());
        downloader.download(cdnUrl, list, new me.garbevo.money.download.DownloadCallback<H5ResFile>() {
            @Override
            public void onListLoaded(List<H5ResFile> list) {
                AppLog.d(TAG, "list H5下载更新成功:" + (list == null ? "is null" : list.toString()));
                // Storing rev makes the next collectResFiles see version equal to
                // AppConfig.getH5Ver(), so common files are then queued only if missing.
                AppConfig.setH5Ver(rev);
                AppConfig.save();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onStatusChanged(H5ResFile item, int state) {
                // 状态为 9995 的 lib 文件记录到数据库
                if (state == 9995 && item != null && item.getResType() == H5ResFile.ResType.LIBS) {
                    AppLog.d(TAG, "list H5 LIB: name : " + item.getName() + " version : " + item.getVersion() + " url : " + item.getRequetUrl());
                    H5DbManager.getInstance(context).insertRecord(item.getName(), item.getVersion(), item.getRequetUrl());
                }
            }

            @Override
            public void onProgress(String fileName, int downloadedKb, long totalSize) {

            }

            @Override
            public void onAllDone() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });


    }

    /**
     * Common files are collected first, then each lib's files, then the lib's own URL, all
     * appended to list in that order. Returns true only when at least one file was queued.
     */
    private boolean collectResFiles(AppInfo appInfo, List<H5ResFile> list) {
        if (appInfo == null || list == null) {
            return false;
        }
        // Common files are considered only when a CDN endpoint exists and the server lists at
        // least one file.
        boolean needUpdateCommonFiles = !TextUtils.isEmpty(appInfo.getCdnEndpoint()) && appInfo.getFiles() != null && !appInfo.getFiles().isEmpty();
        File siteFile = new File(WebFileHelper.createWebSiteDir(context));
        List<String> localFilesList = new ArrayList<String>();
        WebFileHelper.getAllFiles(siteFile, localFilesList);
        if (needUpdateCommonFiles) {
            String version = appInfo.getRev();
            String cdnUrl = appInfo.getCdnEndpoint();
            // Common files live under this route inside the site directory; an empty route falls
            // back to "/megatron".
            String rote = TextUtils.isEmpty(appInfo.getRotute()) ? "/megatron" : appInfo.getRotute();
            // needUpdateAll is true when rev is null or differs from the stored version. With
            // stored "12" and rev "13", every common file is queued; with rev "12", only files
            // missing locally are queued.
            addCommonFiles(appInfo.getFiles(), localFilesList, siteFile, list, rote, cdnUrl, !(version != null && version.equals(AppConfig.getH5Ver())));
        }
        List<AppInfo.Lib> libs = appInfo.getLibs();
        if (libs != null && !libs.isEmpty()) {
            for (int i = 0; i < libs.size(); i++) {
                AppInfo.Lib lib = libs.get(i);
                if (lib == null) {
                    continue;
                }
                List<AppInfo.Lib.FilesBean> libFiles = lib.getFiles();
                String libUri = lib.getUrl();
                String libName = lib.getName();
                String libVer = lib.getVersion();
                if (libFiles != null && !libFiles.isEmpty()) {
                    for (int j = 0; j < libFiles.size(); j++) {
                        AppInfo.Lib.FilesBean libFile = libFiles.get(j);
                        if (libFile == null) {
                            continue;
                        }
                        String libFileUri = libFile.getUrl();
                        if (!TextUtils.isEmpty(libFileUri)) {
                            addLibFile(libName, libVer, libFileUri, list, siteFile, localFilesList);
                        }
                    }
                }
                // The lib's own URL is checked like any of its files and queued after them.
                if (!TextUtils.isEmpty(libUri)) {
                    addLibFile(libName, libVer, libUri, list, siteFile, localFilesList);
                }
            }
        }
        return !list.isEmpty();
    }

    /**
     * 把需要下载的common文件加入列表。
     * 1，没有文件的需要加入下载列表。
     * 2，common文件，当h5版本发生变化的时候，需要重新下载。
     *
     * @param resUri         服务器上需要下载的文件。
     * @param localFilesList 本地已有的文件。
     * @param baseFile       基础目录，也就是目标目录。
     * @param list           生成的待下载文件列表。
     * @param urlPrefix      待下载H5文件的地址前缀。url = urlPrefix + fileName
     * @param needUpdateAll  是否需要下载全部的文件。
     */
    private void addCommonFiles(List<String> resUri, List<String> localFilesList, File baseFile, List<H5ResFile> list, String rote, String urlPrefix, boolean needUpdateAll) {
        // needUpdateAll queues every non-empty entry. Otherwise an entry is queued only if its
        // absolute path is absent from the local listing.
        int uriSize = resUri.size();
        for (int i = 0; i < uriSize; i++) {
            // With site dir D, route "/megatron" and entry "a.js", the file looked up is D +
            // "/megatron" + separator + "a.js".
            boolean need = needUpdateAll || !localFilesList.contains(baseFile.getAbsolutePath() + rote + File.separator + resUri.get(i));//need下载资源
            if (need) {
                String path = resUri.get(i);
                if (!TextUtils.isEmpty(path)) {
                    // The download URL is urlPrefix and path joined with no separator added, so
                    // the prefix must end in one. The target keeps the route-relative path.
                    H5ResFile resFile = createResFile(rote + File.separator + path, urlPrefix + path, H5ResFile.ResType.COMMON);
                    if (resFile != null) {
                        list.add(resFile);
                    }
                }
            }
        }
    }

    /**
     * A lib file is queued if H5DbManager has no record for this name, version and URL, or if its
     * generated file name is missing directly under base (not under the route). The record is
     * written only when the downloader reports state 9995 for that file.
     */
    private void addLibFile(String name, String version, String fileUrl, List<H5ResFile> list, File base, List<String> localFiles) {

        boolean exists = H5DbManager.getInstance(context).recordExists(name, version, fileUrl);
        String fileName = WebFileHelper.generateLibFileName(fileUrl);
        boolean need = !exists || !localFiles.contains(base.getAbsolutePath() + File.separator + fileName);
        if (need) {
            H5ResFile resFile = createLibResFile(fileName, fileUrl, H5ResFile.ResType.LIBS, name, version);
            if (resFile != null) {
                list.add(resFile);
            }
        }
    }

    /**
     * Returns null if either argument is null. Callers skip null results, so such entries are
     * silently dropped.
     */
    private H5ResFile createResFile(String fileName, String url, H5ResFile.ResType resType) {
        if (url == null || fileName == null) {
            return null;
        }
        H5ResFile resFile = new H5ResFile();
        resFile.setFileName(fileName);
        resFile.setRequetUrl(url);
        resFile.setResType(resType);
        return resFile;
    }

    private H5ResFile createLibResFile(String fileName, String url, H5ResFile.ResType resType, String name, String version) {
        H5ResFile resFile = createResFile(fileName, url, resType);
        if (resFile != null) {
            resFile.setName(name);
            resFile.setVersion(version);
        }
        return resFile;
    }

    /**
     * Exactly one of onNoUpdate or onUpdateStart is reported per start call. After onUpdateStart,
     * onSuccess or onFailure comes from the downloader's events.
     */
    public interface DownloadCallback {
        void onUpdateStart();

        void onNoUpdate();

        void onSuccess();

        void onFailure();
    }
}
