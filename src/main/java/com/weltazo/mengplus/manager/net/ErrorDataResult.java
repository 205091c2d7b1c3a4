/*
 * Logs network failures by type and offers a time-based double-click check. processError hops to
 * the Android main thread through a one-item Observable and logs a distinct line for timeouts,
 * refused connections, unknown hosts and server-reported WeltaZoResultException errors, adding the
 * message for the latter.
 */
package com.weltazo.mengplus.manager.net;

import com.weltazo.mengplus.common.utils.LogUtils;
import com.weltazo.mengplus.manager.net.exception.WeltaZoResultException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * <pre>
 *     desc   : 网络声明异常处理
 * </pre>
 */
public class ErrorDataResult {

    private static final String TAG = "ErrorDataResult";

    /**
     * 在主线程中处理网络异常：超时、连接失败、未知主机及服务器返回错误时输出日志。
     */
    public static void processError(Throwable throwable) {
        // The throwable is re-emitted on the main thread, so the logging runs asynchronously,
        // after processError has returned.
        Observable.just(throwable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (throwable != null) {
                    if (throwable instanceof SocketTimeoutException) {
                        LogUtils.e(TAG, "onError: SocketTimeoutException----");
                    } else if (throwable instanceof ConnectException) {
                        LogUtils.e(TAG, "onError: ConnectException-----");
                    } else if (throwable instanceof UnknownHostException) {
                        LogUtils.e(TAG, "onError: UnknownHostException-----");
                    } else if (throwable instanceof WeltaZoResultException) { //服务器返回的错误
                        WeltaZoResultException resultException = (WeltaZoResultException) throwable;
                        LogUtils.e(TAG, "onError: WeltaZoResultException-----" + resultException.getMessage());
                    }
                }
            }
        });
    }

    private static long lastClickTime;

    /**
     * Returns true when called within 300 ms of the last recorded time, which only moves forward
     * after a gap over 300 ms: with a last time of 1000, calls at 1200 and 1250 return true, and a
     * call at 1350 returns false and records 1350.
     */
    private static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > 300) {
            lastClickTime = time;
        }
        return timeD <= 300;
    }
}
