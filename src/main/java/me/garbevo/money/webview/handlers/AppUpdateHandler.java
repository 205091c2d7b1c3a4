/*
 * Checks for a newer app release when the JavaScript bridge sends this message, then either
 * reports that the app is current or offers an update dialog that starts an APK download. handle
 * triggers checkUpdate, which subscribes to appInfoObservable. The fetch and JSON parsing run on
 * an IO thread, and the result arrives on the main thread, where handleAppInfo compares version
 * codes. The bridge callback is not invoked, so outcomes reach the user only through toasts and
 * dialogs.
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.app.datacollect.utils.AppLog;
import com.google.gson.Gson;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.http.HttpApi;
import me.garbevo.money.http.OkHttpApi;
import me.garbevo.money.splash.DownloadManager;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.util.ToastUtil;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppUpdateHandler extends BaseMessageHandler implements MessageHandler {
    private static String TAG = "g";

    private HttpApi httpClient;
    private Activity activity;

    /**
     * Built with Observable.create, so every subscribe reruns fetchAppInfo and each checkUpdate
     * call issues a fresh request.
     */
    private Observable<AppInfo> appInfoObservable = Observable.create(new Observable.OnSubscribe<AppInfo>() {
        @Override public void call(Subscriber<? super AppInfo> subscriber) {
            subscriber.onNext(fetchAppInfo());
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    public AppUpdateHandler(Activity activity) {
        this.activity = activity;
        this.httpClient = new OkHttpApi();
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        checkUpdate();
    }

    /** 检查更新 */
    public void checkUpdate() {
        Log.d(TAG, "getConfig");
        // A null result from fetchAppInfo means the request or parsing threw, so onAppInfo shows
        // the same failure toast as onError.
        appInfoObservable.subscribe(new Subscriber<AppInfo>() {
            @Override public void onNext(AppInfo info) {
                onAppInfo(info);
            }

            @Override public void onCompleted() {
                AppLog.d(TAG, " onCompleted");
            }

            @Override public void onError(Throwable e) {
                AppLog.d(TAG, " onError");
                ToastUtil.showToast("检查应用版本失败!");
            }

            public void onAppInfo(AppInfo info) {
                AppLog.d(TAG, " onNext");
                if (info == null) {
                    ToastUtil.showToast("检查应用版本失败!");
                    return;
                }
                handleAppInfo(info);
            }
        });
    }

    private AppInfo fetchAppInfo() {
        try {
            Gson gson= new Gson();
            // The response body must be a JSON object whose "payload" field holds the AppInfo JSON
            // as a string; any network, JSON or Gson exception is caught and yields null.
            String payload = httpClient.get("5.0/app.getInfo").body().string();
            JSONObject jo = new JSONObject(payload);
            payload = jo.getString("payload");
            return gson.fromJson(payload,AppInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void handleAppInfo(AppInfo info) {
        int releaseVersion = info.getReleaseVersion();
        // This stays 0 if the package lookup fails, so any positive release version then counts as
        // newer and the update prompt is shown.
        int curVersion = 0;
        try {
            curVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: with installed version 12, a release of 12 or lower shows the up-to-date
        // dialog, while a release of 15 falls through to the update prompt.
        if (curVersion >= releaseVersion) {
            showLatestVersionDialog(curVersion);
            return;
        }

        final String apkUrl = info.getApkUrl();
        String leftMsg = null;
        // Optional upgrade: offer a cancel button; forced upgrade: none
        if (curVersion > info.getNeedUpgradeVersion()) {
            leftMsg = "取消";
        }
        DialogUtils.showMsgDialog(activity, null, "当前有更新" + info.getReleaseVersion() + "可用，立即更新？", "确认"
                , new DialogUtils.ClickCallback() {
                    @Override public void onClick(View v) {
                        downloadApk(apkUrl);
                    }
                }, leftMsg, null);
    }

    private void downloadApk(final String apkUrl) {
        // The activity is finished both when the download completes and when it is dismissed, so
        // the current screen closes either way.
        DownloadManager updater = new DownloadManager(activity);
        updater.setListener(new DownloadManager.DownloadListener2() {

            @Override public void onDownloadComplete() {
                activity.finish();
            }

            @Override public void onDownloadDismissed() {
                activity.finish();
            }
        });
        updater.startDownload(apkUrl);
    }

    private void showLatestVersionDialog(int version) {
        DialogUtils.showMsgDialog(activity, null, "您当前已是最新版本", "确认", null, null, null);
    }
}
