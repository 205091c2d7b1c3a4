/*
 * Loads one splash ad from TTAdSdk and places its view in a caller's container. A process-wide
 * singleton holds the container, callback and view between calls. requestSplashAd stores the
 * container and callback, then starts a load with a fixed slot and a 3000 ms timeout. The SDK's
 * load, error, timeout, skip and time-over callbacks drive SplashCallback: onSplashShown once the
 * view is attached, onSplashClicked on click, and onSplashFinished on error, timeout, skip, time
 * over or when there is nothing to show. Ads that download an app also show toasts as the download
 * progresses.
 */
package me.garbevo.money.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import me.garbevo.money.util.ToastUtil;

public class SplashAdManager {

    /**
     * Created by the first getInstance or init call; later calls return it and ignore their
     * context.
     */
    private static SplashAdManager instance;
    private static final String TAG = "g";
    private Context appContext;
    private SplashCallback callback;
    private ViewGroup splashContainer;
    /**
     * Stays null until onSplashAdLoad supplies the ad's view; showSplashView reads it.
     */
    private View splashView = null ;



    /**
     * Replaces whatever the container holds with the ad view. If the view or container is missing,
     * it reports finished instead, so the caller can move on rather than wait.
     */
    private void showSplashView() {
        if(splashView != null && splashContainer != null){
            splashContainer.removeAllViews();
            splashContainer.addView(splashView);
            if (callback != null) {
                callback.onSplashShown();
            }
        } else {
            if (callback != null) {
                callback.onSplashFinished();
            }
        }
    }

    /**
     * Private so that instances are only made through init.
     */
    private SplashAdManager(Context context) {

        appContext = context;

    }

    /**
     * Delegates to init when no instance exists, so both entry points share one creation path.
     */
    public static SplashAdManager getInstance(Context context) {
        if (instance == null) {
            return init(context);
        }
        return instance;
    }

    public static SplashAdManager init(Context context) {
        if (instance == null) {
            instance = new SplashAdManager(context);
        }
        return instance;
    }

    /**
     * Only records the callback and container; requestSplashAd overwrites both when it runs.
     */
    public void attachContainer(Activity activity, ViewGroup container, String adId, SplashCallback callback) {
        this.callback = callback;
        splashContainer = container;

    }

    public void requestSplashAd(ViewGroup splashContainer, SplashCallback callback) {
        this.splashContainer = splashContainer;
        this.callback = callback;
        // The last argument, 3000, is the load timeout in milliseconds; when it expires, onTimeout
        // reports finished.
        TTAdSdk.getAdManager().createAdNative(appContext).loadSplashAd(new AdSlot.Builder()
                        .setCodeId("887517642")
                        .setImageAcceptedSize(1080, 1920)
                        .build(),
                new TTAdNative.SplashAdListener() {

                    @MainThread
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "onError：" + message);
                        if (callback != null) {
                            callback.onSplashFinished();
                        }


                    }

                    @MainThread
                    @Override
                    public void onTimeout() {
                        Log.e(TAG, "onTimeout：");
                        if (callback != null) {
                            callback.onSplashFinished();
                        }

                    }

                    @MainThread
                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                        Log.e(TAG, "onSplashAdLoad：");
                        if (ttSplashAd == null) {

                            return;
                        }

                        //获取SplashView
                        splashView = ttSplashAd.getSplashView();
                        showSplashView();
                        //设置SplashView的交互监听器
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                            @Override
                            public void onAdClicked(View view, int type) {
                                if (callback != null) {
                                    callback.onSplashClicked();
                                }
                                Log.e(TAG, "onAdClicked");


                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.e(TAG, "onAdShow");


                            }

                            @Override
                            public void onAdSkip() {
                                Log.e(TAG, "onAdSkip");
                                if (callback != null) {
                                    callback.onSplashFinished();
                                }


                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.e(TAG, "onAdTimeOver");
                                if (callback != null) {
                                    callback.onSplashFinished();
                                }


                            }
                        });
                        // Only ads whose interaction type is a download get the toast listener.
                        if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                                // Makes the "downloading" toast appear once per ad, even though
                                // download progress is reported many times.
                                boolean mHasShowDownloadActive = false;

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!mHasShowDownloadActive) {
                                        ToastUtil.showToast("下载中...");
                                        mHasShowDownloadActive = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    // Unlike the active state, pause, failure, finish and install
                                    // toast on every callback.
                                    ToastUtil.showToast("下载暂停...");


                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    ToastUtil.showToast("下载失败...");
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    ToastUtil.showToast("下载完成...");

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                    ToastUtil.showToast("安装完成...");

                                }
                            });
                        }
                    }
                },
                3000);
    }


}
