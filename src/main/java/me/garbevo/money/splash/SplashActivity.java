/*
 * Startup screen that loads the remote app config, can apply a hot patch, checks for an upgrade,
 * can show a splash ad and finally opens the guide or the web view. onCreate waits for the OAID
 * callback, or skips it when OAID is unsupported, before initViews, which starts fetchConfig.
 * fetchConfig loads the config on a background thread and then, on the main thread, either
 * downloads and applies a patch or goes straight to checkUpgrade; checkUpgrade either starts an
 * APK download through DownloadManager or moves on to showSplashAd. The ad callbacks, onResume and
 * onSplashIdle all lead to enterNextPage, which loads H5 assets, starts the next activity and
 * finishes this one.
 */
package me.garbevo.money.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.shuzilm.core.Main;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.RobustCallBack;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import me.garbevo.money.QKApplication;
import me.garbevo.money.R;
import me.garbevo.money.ad.SplashAdManager;
import me.garbevo.money.ad.SplashCallback;
import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.bean.PushMsg;
import me.garbevo.money.guide.GuideActivity;
import me.garbevo.money.h5res.H5AssetManager;
import me.garbevo.money.network.ApiService;
import me.garbevo.money.network.OkHttpApiService;
import me.garbevo.money.patch.PatchFetcher;
import me.garbevo.money.patch.PatchFiles;
import me.garbevo.money.read.obj.ReadInjectJs;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.AppUtils;
import me.garbevo.money.util.DialogUtil;
import me.garbevo.money.util.FileHelper;
import me.garbevo.money.util.FileIoUtil;
import me.garbevo.money.util.OaidHelper;
import me.garbevo.money.webview.WebViewActivity;

import org.json.JSONObject;

public class SplashActivity extends FragmentActivity implements SplashCallback {
    static final String TAG = "SplashActivity";
    private RelativeLayout bottomLayout;
    private RelativeLayout bgLayout;
    private ImageView logoView;
    private FrameLayout adContainer;
    private final boolean showLogo = false;
    private final boolean autoStart = true;
    private AppInfo appInfo;
    private ApiService apiService;
    private H5AssetManager adHelper;
    /**
     * Stays true until showSplashAd commits to requesting an ad; onKeyDown reads it to decide
     * whether back and home are swallowed.
     */
    private boolean adNotShowing = true;
    private CompositeDisposable disposables;
    /**
     * Taken from the launching intent in onCreate and forwarded unchanged to the next activity.
     */
    private PushMsg pushMsg;

    /**
     * Compares the installed versionCode with the config's release version; when the installed one
     * is equal or newer, the flow goes straight to the splash ad. Otherwise the upgrade is forced
     * when the installed version is at or below the needUpgrade version. Example: installed 10,
     * release 12, needUpgrade 10 gives a single button with no way to skip; with needUpgrade 9, a
     * second button lets the user skip to the ad. Both upgrade buttons delete the patch file
     * before downloading, so a patch meant for the old build is not kept.
     */
    private void showUpgradeDialog(AppInfo appInfo) {
        try {
            int appVersionCode = appInfo.getReleaseVersion();
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            if (versionCode >= appVersionCode) {
                showSplashAd();
                return;
            }
            final String apkUrl = appInfo.getApkUrl();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("升级到最近版本：" + appInfo.getReleaseVersion());
            builder.setCancelable(false);
            builder.setTitle("提示");
            if (versionCode <= appInfo.getNeedUpgradeVersion()) {
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PatchFiles.deletePatchFile(PatchFiles.PATCH_PATH);
                        downloadApk(apkUrl);
                    }
                });
            } else {
                builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PatchFiles.deletePatchFile(PatchFiles.PATCH_PATH);
                        downloadApk(apkUrl);
                    }
                });
                builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSplashAd();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the API service, the H5 asset helper and the disposables before fetchConfig, because
     * its background thread uses apiService and downloadPatch subscribes into disposables.
     */
    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.adsFl);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_bg);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomRl);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        apiService = new OkHttpApiService();
        adHelper = new H5AssetManager(this);
        disposables = new CompositeDisposable();
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        fetchConfig();
    }

    /**
     * splash_ad_id is parsed as a numeric ad type, and an empty value counts as 0. On first open
     * or with type 0 no ad is shown and the flow moves on at once. Type 3 uses the SplashAdManager
     * in the ad package with this activity as callback; type 5 uses the one in splash2, whose
     * callback adapter maps onReady to onSplashShown, failure and dismissal to onSplashFinished,
     * and a click to onSplashClicked. Any other non-zero type requests no ad here.
     */
    private void showSplashAd() {
        int advertiseType = 0;
        if (!TextUtils.isEmpty(appInfo.getSplash_ad_id())) {
            advertiseType = Integer.valueOf(appInfo.getSplash_ad_id());
        }
        if (ApiUrls.getFirstOpen() || advertiseType == 0) {
            onSplashFinished();
            return;
        }
        // From here on, back and home key presses are swallowed by onKeyDown.
        adNotShowing = false;
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAndroid_splash_logo_url())) {
            Glide.with(this).load(AppUtils.initImgUrl(appInfo.getAndroid_splash_logo_url())).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);
        }
        if (advertiseType == 3) {
            SplashAdManager.getInstance(this).requestSplashAd(adContainer, this);
        } else if (advertiseType == 5) {
            me.garbevo.money.splash2.SplashAdManager.getInstance(this).loadAd(this, adContainer, "8082119262968352", new me.garbevo.money.splash2.SplashCallback() {
                @Override
                public void onReady() {
                    onSplashShown();
                }

                @Override
                public void onFailed() {
                    onSplashFinished();
                }

                @Override
                public void onDismissed() {
                    onSplashFinished();
                }

                @Override
                public void onClicked() {
                    onSplashClicked();
                }
            });
        }
    }

    /**
     * Stores the name only when none is stored yet, so a name already recorded by onPatchApplied
     * is kept.
     */
    private void savePatchFileName(String fileName) {
        if (TextUtils.isEmpty(ApiUrls.getPathFileName())) {
            ApiUrls.setPathFileName(fileName);
        }
    }

    private void checkUpgrade() {
        showUpgradeDialog(appInfo);
    }

    /**
     * The Boolean handed to the consumer by PatchFiles.downLoad decides, once the patch is
     * applied, whether other files in the patch folder are deleted and this patch's name is
     * recorded. PatchExecutor is run as a thread, so the RobustCallBack methods and the overridden
     * run execute off the main thread.
     */
    private void downloadPatch(String url, String fileName) {
        PatchFiles.downLoad(url, fileName, disposables, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                new PatchExecutor(QKApplication.getContext(),
                        new PatchFetcher(PatchFiles.getPatchName(fileName)), new RobustCallBack() {
                    // checkUpgrade runs once on the main thread after the executor finishes, see run() below
                    @Override
                    public void onPatchListFetched(boolean result, boolean isNet, List<Patch> list) {
                    }

                    @Override
                    public void onPatchFetched(boolean result, boolean isNet, Patch patch) {

                    }

                    @Override
                    public void onPatchApplied(boolean result, Patch patch) {
                        if (aBoolean) {
                            PatchFiles.deleteOtherFile(PatchFiles.PATCH_PATH, fileName);
                            ApiUrls.setPathFileName(PatchFiles.getPatchName(fileName));
                        }
                    }

                    @Override
                    public void logNotify(String message, String logLevel) {

                    }

                    @Override
                    public void exceptionNotify(Throwable throwable, String where) {

                    }
                }) {
                    @Override
                    public void run() {
                        try {
                            // The finally block keeps the upgrade check running even when patching
                            // throws, so startup continues without the patch.
                            super.run();
                        } finally {
                            runOnUiThread(() -> checkUpgrade());
                        }
                    }
                }.start();
            }
        });
    }

    private void enterNextPage() {
        startNextActivity(appInfo);
    }

    /**
     * Confirm runs the whole fetchConfig sequence again on a new thread; close finishes the
     * activity.
     */
    private void showNetworkError() {
        DialogUtil.showMsgDialog(this, null, "网络异常，加载失败，请重试", "确认", new DialogUtil.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                fetchConfig();
            }
        }, "关闭", new DialogUtil.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The guide screen is shown on first open and the web view otherwise; the push message and the
     * config travel as extras. The H5 assets are loaded in offline or online mode according to
     * FileHelper.isOffline, and navigation waits for that load to complete.
     */
    private void startNextActivity(AppInfo appInfo) {
        final Intent intent = new Intent();
        if (ApiUrls.getFirstOpen())
            intent.setClass(this, GuideActivity.class);
        else
            intent.setClass(this, WebViewActivity.class);
        if (pushMsg != null)
            intent.putExtra("pushMsg", pushMsg);
        if (appInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("AppInfo", appInfo);
            intent.putExtras(bundle);
        }
        boolean isOffline = FileHelper.isOffline(appInfo);
        adHelper.checkAndLoad(isOffline, new H5AssetManager.LoadCallback() {
            @Override
            public void onCompleted() {
                // Records the installed versionCode for later runs; a failure here is only
                // printed, so navigation still goes ahead.
                try {
                    int appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    ApiUrls.setAppVersion(String.valueOf(appVersion));
                    ApiUrls.save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onSplashShown() {
        // Turns the window and background black and reveals the ad container and the bottom bar
        // once an ad is ready.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
        bgLayout.setBackgroundColor(getResources().getColor(R.color.black));
        adContainer.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set when the user taps the ad, so that the next onResume, after returning from wherever the
     * ad led, moves on to the next page.
     */
    private boolean splashReady;

    @Override
    public void onSplashClicked() {
        splashReady = true;
    }

    /**
     * If the activity is in the foreground, move on now; if it is paused, setting resumed makes
     * the next onResume call enterNextPage.
     */
    @Override
    public void onSplashIdle() {
        if (resumed)
            enterNextPage();
        else
            resumed = true;
    }

    @Override
    public void onSplashFinished() {
        enterNextPage();
    }

    /**
     * The device-id step reads the switch saved by earlier runs, because this run's config only
     * updates it further down. A failure in the config request or its parsing reaches the outer
     * catch and shows the network error dialog; a failure in the later settings or the inject-JS
     * request only leaves read_inject.js empty, and startup continues.
     */
    public void fetchConfig() {
        Log.d(TAG, "getConfig");
        (new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    try {
                        // Device id from the shuzilm SDK, only kept while its switch is on
                        if (ApiUrls.getSzlmSwitch()) {
                            if (TextUtils.isEmpty(ApiUrls.getSzlmDeviceId())) {
                                String deviceId = Main.getQueryID(SplashActivity.this, "", "");
                                ApiUrls.setSzlmDeviceId(deviceId);
                                ApiUrls.save();
                            }
                        } else {
                            ApiUrls.setSzlmDeviceId("");
                            ApiUrls.save();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String body = apiService.get("5.0/app.getInfo").body().string();
                    JSONObject bodyObject = new JSONObject(body);
                    // getString throws when the payload key is missing, which also ends in the
                    // network error dialog.
                    String data = bodyObject.getString("payload");
                    appInfo = new Gson().fromJson(data, AppInfo.class);
                    try {
                        if (appInfo != null) {
                            if (appInfo.getShumeng_switch() == 1) {
                                ApiUrls.setSzlmSwitch(true);
                                ApiUrls.save();
                            } else {
                                ApiUrls.setSzlmSwitch(false);
                                ApiUrls.save();
                            }
                            ApiUrls.setAdSwitch(appInfo.getAd_observe_switch() == 1);
                            ApiUrls.save();
                            List<AppInfo.AdActions> adActions = appInfo.getAd_actions();
                            // An empty or missing action list leaves the previously saved list in
                            // place.
                            if (adActions != null && adActions.size() > 0) {
                                ApiUrls.setAdActionsList(adActions);
                                ApiUrls.save();
                            }
                        }
                        ApiUrls.setConfigRev(appInfo.getRev());
                        ApiUrls.setVideoSwitch(appInfo.getAd_video_switch() != 0);
                        ApiUrls.save();
                        String injectJsBody = apiService.getWithBaseUrl("5.0/reading.injectJs", ApiUrls.getApiReadUrl()).body().string();
                        JSONObject injectJsObject = new JSONObject(injectJsBody);
                        data = injectJsObject.getString("payload");
                        ReadInjectJs readInjectJs = new Gson().fromJson(data, ReadInjectJs.class);
                        if (readInjectJs != null) {
                            String js = readInjectJs.getJs();
                            // A null or empty script is stored as an empty file, so readers always
                            // find read_inject.js present.
                            FileIoUtil.writeFileData("read_inject.js", TextUtils.isEmpty(js) ? "" : js, SplashActivity.this);
                        }
                    } catch (Exception e) {
                        FileIoUtil.writeFileData("read_inject.js", "", SplashActivity.this);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(appInfo.getHot_update_patch_url())) {
                                    // The patch is downloaded only when its file is not already in
                                    // PATCH_PATH; an existing file just has its name recorded
                                    // before the upgrade check.
                                    String fileName = PatchFiles.getPatchFileName(appInfo.getHot_update_patch_url());
                                    boolean isExists = PatchFiles.fileIsExists(PatchFiles.PATCH_PATH + File.separator + fileName);
                                    if (!isExists) {
                                        downloadPatch(appInfo.getHot_update_patch_url(), fileName);
                                    } else {
                                        savePatchFileName(PatchFiles.getPatchName(fileName));
                                        checkUpgrade();
                                    }
                                } else {
                                    checkUpgrade();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showNetworkError();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("sssssException", Log.getStackTraceString(e));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNetworkError();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Kept in a field for the life of the activity; its callback runs initViews.
     */
    private OaidHelper oaidHelper;

    /**
     * When OAID is supported, initViews runs only from the helper's callback after the OAID is
     * stored; otherwise it runs at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getSerializableExtra("pushMsg") != null)
            pushMsg = (PushMsg) getIntent().getSerializableExtra("pushMsg");
        setContentView(R.layout.activity_splash);
        oaidHelper = new OaidHelper(s -> {
            ApiUrls.setOaid(s);
            initViews();
        });
        if (!oaidHelper.isSupported(QKApplication.getContext())) {
            initViews();
        }
    }

    /**
     * disposables is null if initViews never ran, for example while the OAID callback is still
     * pending.
     */
    @Override
    protected void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    // While the splash ad is showing, back and home keys are swallowed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because && binds tighter than ||, super.onKeyDown is called only when the key is not
        // swallowed.
        return !adNotShowing && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) || super.onKeyDown(keyCode, event);
    }

    /**
     * Besides tracking the foreground state, it carries an idle signal from onSplashIdle that
     * arrived while the activity was paused.
     */
    public boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * The first onResume only sets resumed; later ones, or one after an ad click, call
     * enterNextPage. Example: a tap on the ad sets splashReady, the ad's target pauses this
     * screen, and returning to it moves on to the next page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (splashReady)
            enterNextPage();
        else if (resumed)
            enterNextPage();
        resumed = true;
    }

    /**
     * Called from a dialog button on the main thread, so DownloadManager's Handler uses the main
     * looper. Both outcomes finish the splash screen: after the installer has been launched, or
     * after the failure dialog is closed.
     */
    void downloadApk(String downloadUrl) {
        DownloadManager manager = new DownloadManager(this);
        manager.setListener(new DownloadManager.DownloadListener2() {
            @Override
            public void onDownloadComplete() {
                finish();
            }

            @Override
            public void onDownloadDismissed() {
                finish();
            }
        });
        manager.startDownload(downloadUrl);
    }
}
