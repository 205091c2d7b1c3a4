/*
 * Decides which H5 resources need downloading from server-provided AppInfo and drives that
 * download. start only reports onNoUpdate unless forceUpdate is set; otherwise doUpdate calls
 * collectFiles, which checks the local website directory and the library database to build a list
 * of common files and library files to fetch. A non-empty list starts H5ResDownloader with the CDN
 * endpoint. Each completed library file is recorded in the database, and whole-list success stores
 * the new rev. The listener hears onNoUpdate when nothing is collected, otherwise onPrepare
 * followed later by a success or failure report.
 */
package me.garbevo.money.h5res;

import android.content.Context;
import android.text.TextUtils;

import com.app.datacollect.utils.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.bean.H5ResFile;
import me.garbevo.money.h5db.H5DbManager;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.FileHelper;

public class H5ResManager {
    private static final String TAG = "H5ResManager";
    private Context context;
    private Listener listener;
    private ResDownloader resDownloader;
    private boolean forceUpdate;
    private AppInfo appInfo;

    public H5ResManager(Context context, AppInfo appInfo, boolean forceUpdate, Listener listener) {
        this.context = context;
        this.appInfo = appInfo;
        this.forceUpdate = forceUpdate;
        this.listener = listener;
    }

    /**
     * Fills lists and returns whether it ended non-empty. Common files are considered only when
     * both the CDN endpoint and the file list are present. All of them are requested when rev
     * differs from the stored H5 version, otherwise only those absent on disk. Library files come
     * from each lib's file list plus its own URL.
     */
    private boolean collectFiles(AppInfo appInfo, List<H5ResFile> lists) {
        if (appInfo == null || lists == null) return false;
        String cdnEndPoint = appInfo.getCdnEndpoint();
        String version = appInfo.getRev();

        //rev改变，更新公共资源
        boolean isH5VersionChangeed;
        boolean hasCommonFiles = false;
        if (!TextUtils.isEmpty(cdnEndPoint) && appInfo.getFiles() != null && !appInfo.getFiles().isEmpty()) {
            hasCommonFiles = true;
        }
        File dirFile = new File(FileHelper.createWebSiteDir(context));


        List<String> allFileList = new ArrayList<>();
        // Existing paths are listed once and reused by both checks below, and they are matched as
        // exact absolute path strings.
        FileHelper.getAllFiles(dirFile, allFileList);
        if (hasCommonFiles) {
            //公共资源
            isH5VersionChangeed = version == null || !version.equals(ApiUrls.getH5Ver());
            // An empty route falls back to /megatron, so a file a.js is expected at
            // <site>/megatron/a.js and fetched from cdnEndPoint + a.js.
            addCommonFiles(appInfo.getFiles(), allFileList, dirFile, lists,
                    TextUtils.isEmpty(appInfo.getRotute()) ? "/megatron" : appInfo.getRotute(),
                    cdnEndPoint, isH5VersionChangeed);
        }


        /*库资源文件*/
        List<AppInfo.Lib> libList = appInfo.getLibs();
        if (libList != null && !libList.isEmpty()) {
            /*解析库资源列表*/
            for (int i = 0; i < libList.size(); i++) {
                AppInfo.Lib lib = libList.get(i);
                if (lib == null) continue;
                List<AppInfo.Lib.FilesBean> fileList = lib.getFiles();
                String url = lib.getUrl();
                String name = lib.getName();
                String libVersion = lib.getVersion();

                if (fileList != null && !fileList.isEmpty()) {
                    for (int j = 0; j < fileList.size(); j++) {
                        AppInfo.Lib.FilesBean bean = fileList.get(j);
                        if (bean == null) continue;
                        /*需要下载,通过数据库判断 资源是已下载*/
                        String fileUrl = bean.getUrl();
                        if (!TextUtils.isEmpty(fileUrl)) {
                            addLibFile(name, libVersion, fileUrl, lists, dirFile, allFileList);
                        }

                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    addLibFile(name, libVersion, url, lists, dirFile, allFileList);
                }
            }
        }

        return !lists.isEmpty();
    }

    /**
     * A library file is queued when the database has no record of its name, version and URL, or
     * when the record exists but the file named for that URL is missing; only a recorded file that
     * is present on disk is skipped.
     */
    private void addLibFile(String name,String version, String url, List<H5ResFile> lists, File dirFile, List<String> allFilesList) {
        boolean isSaved = H5DbManager.getInstance(context).isLibSaved(name, version, url);
        String fileName = FileHelper.generateLibFileName(url);
        // A null name, or one whose canonical path falls outside the website directory, is dropped
        // without being queued.
        if (fileName == null || !isInsideDir(dirFile, fileName)) return;
        String path = dirFile.getAbsolutePath() + File.separator + fileName;
        boolean notExist = !allFilesList.contains(path);
        boolean needAdd = false;
        if (!isSaved) {
            needAdd = true;
        } else if (notExist) {
            //不存在
            needAdd = true;
        }
        if (needAdd) {
            H5ResFile file = newLibFile(fileName, url, H5ResFile.ResType.LIBS,name,version);
            if (file != null) lists.add(file);
        }
    }

    /**
     * 添加公共资源
     */
    private void addCommonFiles(List<String> list, List<String> hasFilesList, File dirFile, List<H5ResFile> resList, String routePath, String cdnEndPoint, boolean h5ReVersion) {
        for (int i = 0; i < list.size(); i++) {
            String path = dirFile.getAbsolutePath() + routePath + File.separator + list.get(i);
            if (h5ReVersion || (!hasFilesList.contains(path))) {
                String file = list.get(i);
                // The relative path includes the route, so the containment check covers both the
                // route and the file name.
                if (!TextUtils.isEmpty(file) && isInsideDir(dirFile, routePath + File.separator + file)) {
                    H5ResFile resFile = newResFile(routePath + File.separator + file, cdnEndPoint + file, H5ResFile.ResType.COMMON);
                    if (resFile != null) {
                        resList.add(resFile);
                    }
                }
            }
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing. For a base
     * /data/site, the target /data/site/x/a.js passes, while /data/siteX/a.js and /data/site
     * itself fail because the trailing separator is required. An IOException counts as outside.
     */
    private boolean isInsideDir(File dirFile, String relativePath) {
        try {
            String base = dirFile.getCanonicalPath();
            String target = new File(dirFile, relativePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when either string is null, and callers skip a null result.
     */
    private H5ResFile newResFile(String fileName, String requestUrl, H5ResFile.ResType resType) {
        if (fileName == null || requestUrl == null) return null;
        H5ResFile file = new H5ResFile();
        file.setFileName(fileName);
        file.setRequetUrl(requestUrl);
        file.setResType(resType);
        return file;
    }

    private H5ResFile newLibFile(String fileName, String requestUrl, H5ResFile.ResType resType, String name, String version) {
        H5ResFile file = newResFile(fileName, requestUrl, resType);
        if (file != null) {
            file.setName(name);
            file.setVersion(version);
        }
        return file;
    }

    private void doUpdate() {
        if (appInfo != null) {
            final String cdnEndPoint = appInfo.getCdnEndpoint();
            final String rev = appInfo.getRev();
            List<H5ResFile> list = new ArrayList<>();
            boolean hasFiles = collectFiles(appInfo, list);
            if (hasFiles) {
                if (listener != null) {
                    listener.onPrepare();
                }
                // A new downloader is created for each update, writing under the same website
                // directory that collectFiles checked.
                resDownloader = new H5ResDownloader(context, FileHelper.createWebSiteDir(context));
                                /*开始下载*/
                AppLog.d("resList", "resUri:" + list);
                AppLog.d("resList", "resList:" + list.toString());
                resDownloader.download(cdnEndPoint, list, new DownloadListener2<H5ResFile>() {
                    @Override
                    public void onListLoaded(List<H5ResFile> list) {
                        AppLog.d(TAG, "list H5下载更新成功:" + (list == null ? "is null" : list.toString()));
                        // The rev is stored only after the whole list succeeds, so a failed batch
                        // leaves the old version and the next run requests every common file
                        // again.
                        ApiUrls.setH5Ver(rev);
                        ApiUrls.save();
                        if (listener != null) {
                            listener.onUpdateSuccess();
                        }
                    }

                    @Override
                    public void onItemStatus(H5ResFile item, int status) {

                        if (status == DownloadListener2.COMPLETED) {
                            /*下载完成一个资源，如果是库资源，保存到数据库*/
                            if (item != null && item.getResType() == H5ResFile.ResType.LIBS) {
                                AppLog.d(TAG, "list H5 LIB: name : " + item.getName() + " version : " + item.getVersion() + " url : " + item.getRequetUrl());
                                // Each library file is recorded as it completes, so a later run
                                // skips files that finished even if the batch as a whole failed,
                                // as long as the file is still on disk.
                                H5DbManager.getInstance(context).saveLib(item.getName(), item.getVersion(), item.getRequetUrl());
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null) {
                            listener.onDownloadFailed();
                        }
                    }

                    @Override
                    public void onProgress(String fileName, int progress, long fileSize) {

                    }
                });
            } else {
                if (listener != null) {
                    listener.onNoUpdate();
                }
            }
        } else {
            if (listener != null) {
                listener.onNoUpdate();
            }
        }
    }

    public void start() {
        if (!forceUpdate) {
            if (listener != null) {
                listener.onNoUpdate();
            }
        } else {
            doUpdate();
        }
    }

    public interface Listener {
        void onNoUpdate();

        void onPrepare();

        void onUpdateSuccess();

        void onDownloadFailed();
    }
}
