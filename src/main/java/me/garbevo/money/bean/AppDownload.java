/*
 * Holds one download's state for Gson serialization under the snake_case keys shown, keyed by an
 * id that CommonUtil.getMD5 derives from the URL. Status holds one of the four static codes and
 * starts at not-started; progress starts at 0.
 */
package me.garbevo.money.bean;

import com.google.gson.annotations.SerializedName;

import me.garbevo.money.util.CommonUtil;

public class AppDownload {
    @SerializedName("download_id")
    private String downloadId;
    @SerializedName("status")
    private int status = STATUS_NOT_STARTED;
    @SerializedName("url")
    private String url;
    @SerializedName("progress")
    private int progress = 0;

    public AppDownload(String url) {
        this.url = url;
        // Must follow the url assignment, because the id is computed from the url field.
        this.downloadId = generateDownloadId();
    }

    public static int STATUS_NOT_STARTED = 0;
    public static int STATUS_DOWNLOADING = 1;
    public static int STATUS_DOWNLOADED = 2;
    public static int STATUS_FAIL = 3;


    private String generateDownloadId() {
        return CommonUtil.getMD5(url);
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getApkFileName(){
        // Takes the text after the last slash, so a/b/app.apk gives app.apk; with no slash,
        // lastIndexOf gives -1 and the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }
}
