/*
 * Runs a single delayed timer for a monitored url and reports through CallBack once it elapses.
 * startMonitor stores the url, cancels any pending timer and starts a new one, so only the latest
 * call can complete. stopMonitor cancels without reporting. The callback runs on the Android main
 * thread and receives the delay and the url.
 */
package me.garbevo.money.read.statistics;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 阅读数据统计分析
 */

public class ReadStatisticsAnalysis {
    private Subscription subscription = null;
    private String url;
    private Activity activity;
    private final static String TAG = "ReadStatisticsAnalysis";
    private CallBack callBack;

    public interface CallBack{
        void complete(long time,String url);
    }

    public ReadStatisticsAnalysis(Activity activity){
        this.activity = activity;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 开始监测
     * 开始定时器，开始监测
     */
    public void startMonitor(String url,long time){
        // Stored before stopMonitor is called, so the cancel log already shows the new url.
        this.url = url;
        stopMonitor();
        Log.d(TAG,"开始监测："+url);
        startTimer(time);
    }

    /**
     * 停止监测
     * 停止定时器，停止监测
     */
    public void stopMonitor(){
        Log.d(TAG,"停止监测监测："+url);
        cancelTimer();
    }

    /**
     * 开启定时器
     */
    private void startTimer(final long time){
        Log.d(TAG,"开启定时器："+url);
        // Observable.timer emits once after time milliseconds, so onNext runs at most once for
        // each startMonitor call.
        subscription = Observable.timer(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.d(TAG,">>定时器结束>>>>>url>>>>"+url);
                        if (callBack != null){
                            // url is read when the timer fires; each startMonitor cancels the
                            // older timer, so this is the url that started this timer.
                            callBack.complete(time,url);
                        }
                    }
                });

    }

    /**
     * 取消定时器
     */
    private  void cancelTimer(){
        Log.d(TAG,"取消定时器："+url);
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
