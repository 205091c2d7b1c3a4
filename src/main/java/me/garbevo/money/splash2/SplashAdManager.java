/*
 * Loads and shows full-screen splash ads from either of two ad SDKs into a caller's ViewGroup and
 * reports the outcome through a SplashCallback. loadAd drives the SplashAD path: it only fetches,
 * and the onADLoaded callback then signals onReady and shows the ad in the stored container.
 * loadTtSplashAd drives the TTAdSdk path: a successful load puts the ad's view into the container
 * via showSplashView and wires click, skip, time-over and download listeners. Both paths share one
 * process-wide instance and overwrite the same container and listener fields, so a later load call
 * redirects callbacks that read those fields. Every method first defers to PatchProxy and returns
 * early when a patch handles the call.
 */
package me.garbevo.money.splash2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.weltazo.mengplus.common.utils.LogUtils;

import me.garbevo.money.util.ToastUtil;

public class SplashAdManager implements SplashADListener {

    /**
     * Context captured when the single instance is first built; loadTtSplashAd uses it to create
     * the ad loader, and contexts passed to later getInstance or init calls are ignored.
     */
    private  Context context;
    /**
     * Redirect consulted by every PatchProxy check, including those in the anonymous listeners
     * below, which declare no field of their own and so resolve to this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private SplashAdManager(Context context) {
        this.context = context;
    }
    /**
     * The lone instance, created lazily by init and never reset.
     */
    private static SplashAdManager instance;

    private static final  String TAG = "c";



    /**
     * Returns the existing instance, or delegates to init on the first call; either way the
     * argument only matters when no instance exists yet.
     */
    public static SplashAdManager getInstance(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 65, new Class[]{Context.class}, SplashAdManager.class);
        if (proxyResult.isSupported) {
            return (SplashAdManager) proxyResult.result;
        }
        if(null == instance){
            return  init(context);
        }
        return instance;
    }


    /**
     * Builds the instance only if none exists, so calling init twice keeps the first context.
     */
    public static SplashAdManager init(Context context){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 66, new Class[]{Context.class}, SplashAdManager.class);
        if (proxyResult.isSupported) {
            return (SplashAdManager) proxyResult.result;
        }
        if(null == instance){
            instance = new SplashAdManager(context);
        }
        return instance;
    }


    /**
     * Target view for both ad paths; replaced by each loadAd or loadTtSplashAd call.
     */
    private ViewGroup container;
    /**
     * SplashAD from the most recent loadAd; showAd reads it once loading finishes.
     */
    private SplashAD splashAd;
    /**
     * Callback that the SplashADListener methods and showSplashView report to; like container,
     * each load call overwrites it.
     */
    private SplashCallback listener;

    /**
     * Stores listener and container before fetching because the SDK answers asynchronously through
     * this object's SplashADListener methods, which read those fields. fetchAdOnly loads without
     * displaying; display happens later in onADLoaded. The 5000 is the fetch delay handed to
     * createSplashAd.
     */
    public void loadAd(Activity activity, ViewGroup container, String posId, final SplashCallback listener) {
        if (PatchProxy.proxy(new Object[]{activity, container, posId, listener}, this, changeQuickRedirect, false, 67, new Class[]{Activity.class, ViewGroup.class, String.class, SplashCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.listener = listener;
        this.container = container;
        this.splashAd = createSplashAd(activity, posId, this, 5000);
        this.splashAd.fetchAdOnly();
    }


    private SplashAD createSplashAd(Activity activity, String posId, SplashADListener adListener, Integer fetchDelay) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, posId, adListener, fetchDelay}, this, changeQuickRedirect, false, 68, new Class[]{Activity.class, String.class, SplashADListener.class, Integer.class}, SplashAD.class);
        if (proxyResult.isSupported) {
            return (SplashAD) proxyResult.result;
        }
        // A null fetchDelay becomes 0 before it reaches the SplashAD constructor; loadAd always
        // passes 5000.
        return new SplashAD(activity, posId, adListener, fetchDelay != null ? fetchDelay : 0);
    }

    /**
     * Forwards ad dismissal as onDismissed, the only place in this class that calls it.
     */
    public void onADDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtils.e(TAG, "onADDismissed");
        if (this.listener != null) {
            this.listener.onDismissed();
        }
    }

    /**
     * Logs the error code directly followed by the message with no separator, e.g. code 123 and
     * message "x" log as 123x, then reports onFailed; error is dereferenced unchecked, so it must
     * be non-null.
     */
    public void onNoAD(AdError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 70, new Class[]{AdError.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.e(TAG, "onNoAD：" + error.getErrorCode() + error.getErrorMsg());
        if (this.listener != null) {
            this.listener.onFailed();
        }
    }

    /**
     * Presentation, click, tick and exposure events from SplashAD are only logged; in particular a
     * click here does not reach the callback's onClicked, unlike the TTAdSdk path.
     */
    public void onADPresent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtils.e(TAG, "onADPresent");
    }

    public void onADClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtils.e(TAG, "onADClicked");
    }

    public void onADTick(long millisUntilFinished) {
        if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 73, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.e(TAG, "onADTick：" + millisUntilFinished);
    }

    public void onADExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogUtils.e(TAG, "onADExposure");
    }





    /**
     * onReady is sent before showAd runs, so the callback hears of readiness just before the ad is
     * placed in the container.
     */
    public void onADLoaded(long expireTimestamp) {
        if (PatchProxy.proxy(new Object[]{new Long(expireTimestamp)}, this, changeQuickRedirect, false, 75, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.listener != null) {
            this.listener.onReady();
        }
        showAd();
    }

    /**
     * Does nothing when either the ad or the container is missing, which is the case if onADLoaded
     * arrives without a prior loadAd.
     */
    private void showAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.splashAd != null && this.container != null) {
            this.splashAd.showAd(this.container);
        }
    }




    /**
     * Splash view from the latest TTAdSdk load; showSplashView reads it, and it keeps the previous
     * load's view until a new ad arrives.
     */
    private View splashView = null;
    /**
     * Unlike loadAd, this path needs no Activity: the ad loader is created from the stored
     * context. The anonymous listeners below close over callback, while showSplashView reads the
     * listener field, so both reach the same object only as long as no other load call intervenes.
     */
    public void loadTtSplashAd(ViewGroup container, final SplashCallback callback) {
        if (PatchProxy.proxy(new Object[]{container, callback}, this, changeQuickRedirect, false, 77, new Class[]{ViewGroup.class, SplashCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.container = container;
        this.listener = callback;
        String splashId = "YOUR_SPLASH_CODE_ID";
        //开屏广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashId)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Requests one splash ad for a 1080 by 1920 image slot, with 3000 ms as the timeout after
        // which onTimeout is expected instead of a load.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            public void onError(int code, String message) {
                // Load errors and timeouts both end as onFailed after logging.
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 79, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtils.e(SplashAdManager.TAG, "onError：" + message);

                if (callback != null) {
                    callback.onFailed();
                }
            }

            @MainThread
            public void onTimeout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 80, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                LogUtils.e(SplashAdManager.TAG, "onTimeout：");
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @MainThread
            public void onSplashAdLoad(final TTSplashAd ad) {
                if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, 81, new Class[]{TTSplashAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                LogUtils.e(SplashAdManager.TAG, "onSplashAdLoad：");
                // A null ad returns without any callback, so the caller gets neither onReady nor
                // onFailed.
                if (ad == null) {
                    return;
                }

                // The view is attached before listeners are set; if getSplashView yields null,
                // showSplashView reports onFailed but the listeners below are still registered.
                splashView = ad.getSplashView();
                showSplashView();

                // Maps the ad's interactions onto the callback: clicks go to onClicked, while skip
                // and countdown end both go to onFailed, so the caller treats the ad ending the
                // same as a failed load.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    public void onAdClicked(View view, int type) {
                        if (PatchProxy.proxy(new Object[]{view, new Integer(type)}, this, changeQuickRedirect, false, 82, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onClicked();
                        }
                        LogUtils.e(SplashAdManager.TAG, "onAdClicked");

                    }

                    // Showing is only logged; readiness was already signalled by showSplashView.
                    public void onAdShow(View view, int type) {
                        if (PatchProxy.proxy(new Object[]{view, new Integer(type)}, this, changeQuickRedirect, false, 83, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        LogUtils.e(SplashAdManager.TAG, "onAdShow");
                    }

                    public void onAdSkip() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 84, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        LogUtils.e(SplashAdManager.TAG, "onAdSkip");
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    public void onAdTimeOver() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 85, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        LogUtils.e(SplashAdManager.TAG, "onAdTimeOver");
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });

                // 下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // The download listener is attached only when the ad's interaction type is
                    // download; its events show toasts rather than reaching the callback.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-ad flag so the progress toast appears once, on the first
                        // active-download event, not on every progress update.
                        boolean started = false;

                        // Idle state is ignored; this is the only callback here without a
                        // PatchProxy check.
                        public void onIdle() {
                        }

                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (PatchProxy.proxy(new Object[]{new Long(l), new Long(l1), s, s1}, this, changeQuickRedirect, false, 86, new Class[]{Long.TYPE, Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (!this.started) {
                                ToastUtil.showToast("下载中...");
                                this.started = true;
                            }
                        }

                        // Pause, failure, finish and install each show a toast every time they
                        // fire, with no once-only guard.
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            if (PatchProxy.proxy(new Object[]{new Long(l), new Long(l1), s, s1}, this, changeQuickRedirect, false, 87, new Class[]{Long.TYPE, Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            ToastUtil.showToast("下载暂停...");
                        }

                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            if (PatchProxy.proxy(new Object[]{new Long(l), new Long(l1), s, s1}, this, changeQuickRedirect, false, 88, new Class[]{Long.TYPE, Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            ToastUtil.showToast("下载失败...");
                        }

                        public void onDownloadFinished(long l, String s, String s1) {
                            if (PatchProxy.proxy(new Object[]{new Long(l), s, s1}, this, changeQuickRedirect, false, 89, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            ToastUtil.showToast("下载完成...");
                        }

                        public void onInstalled(String s, String s1) {
                            if (PatchProxy.proxy(new Object[]{s, s1}, this, changeQuickRedirect, false, 90, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            ToastUtil.showToast("安装完成...");
                        }
                    });
                }
            }
        }, 3000);

    }


    /**
     * Clears the container before adding, so it holds only the ad view even after earlier content;
     * onReady follows the add. With no view or no container, onFailed is sent instead, and nothing
     * is sent if the listener field is null.
     */
    private void showSplashView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.splashView != null && this.container != null) {
            this.container.removeAllViews();
            this.container.addView(this.splashView);
            if (this.listener != null) {
                this.listener.onReady();
            }
        } else if (this.listener != null) {
            this.listener.onFailed();
        }
    }

}
