/*
 * Turns page lifecycle, slide and timer signals for a WebView into read-monitoring events posted
 * on the default EventBus. start and openAction record the current url and the starting bottom,
 * then post an open event. Slides, and the periodic timer that setBackoff starts, post heartbeat
 * events for current_url. loadStart pauses these until the next open. stop and closeAction cancel
 * the timer and post a close event. Each event carries a page status, the url, and the page height
 * and viewport bottom measured from the WebView.
 */
package me.garbevo.money.read.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import me.garbevo.money.read.service.ReadMonitorEvent;
import me.garbevo.money.read.service.ReadRequestData;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 阅读数据统计监测者
 */

public class ReadStatisticsMonitor implements IReadStatistics {
    private Context context;
    private WebView webView;
    /**
     * These measurements are refreshed only for open, slide and timer events; a close event reuses
     * the values last measured.
     */
    private int current_height = 0;     //当前view高度
    private int current_bottom = 0;
    private String current_url = "";    //当前加载url
    private final static String TAG = "ReadStatisticsMonitor";
    private Subscription subscription = null;
    /**
     * Heartbeat period in milliseconds; setBackoff replaces it and is the only caller that starts
     * the timer.
     */
    private long time = 5 * 1000;  //定时
    /**
     * Compared against the page height in sendReadMonitorEvent, so slides are dropped when the
     * whole page already fit the viewport at open.
     */
    private int start_bottom = 0;   //开始阅读的bottom
    /**
     * Set by loadStart and cleared by openAction; while it is set, slide and timer events are
     * dropped.
     */
    private boolean isLoadding = false;  //是否加载中
    /**
     * When false, actions and lifecycle calls return at once, and a timer already running is
     * cancelled.
     */
    private boolean isStatistics = true;  //是否统计

    public ReadStatisticsMonitor(Context context, WebView webView){
        this.context = context;
        this.webView = webView;
    }


    @Override
    public void create() {
    }


    @Override
    public void destroy() {
    }

    @Override
    public void closeAction(String url) {
        Log.d(TAG,"closeAction:"+url);
        if (!isStatistics){
            return;
        }
        //停止定时器
        //发送请求
        cancelTimer();
        // The close event carries the height and bottom last measured, not fresh values.
        sendReadMonitorEvent(createReadMonitorEventObj(url,1,ReadMonitorEvent.EventType.CLOSE_READ));

    }

    @Override
    public void openAction(String url) {
        Log.d(TAG,"openAction:"+url);
        if (!isStatistics){
            return;
        }
        current_url = url;
        // Cleared and the starting bottom recorded before the open event is built, so later slide
        // filtering compares against where reading began.
        isLoadding = false;
        start_bottom = getBottom();
        sendReadMonitorEvent(createReadMonitorEventObj(url,0,ReadMonitorEvent.EventType.OPEN_READ));
    }

    @Override
    public void slideAction(String url) {
        Log.d(TAG,"slideAction:"+url);
        if (!isStatistics){
            return;
        }

        // The url argument is only logged; the event uses current_url, so nothing is posted before
        // an open sets a non-empty url.
        sendReadMonitorEvent(createReadMonitorEventObj(current_url,2,ReadMonitorEvent.EventType.SLIDE_READ));
    }

    @Override
    public void setBackoff(long time) {
        if (!isStatistics){
            return;
        }
        // Restarts the heartbeat with the new period; for example, 5000 posts a timer event every
        // 5 s after a first delay of 5 s.
        cancelTimer();
        this.time = time;
        startTimer(this.time);
    }

    @Override
    public void loadStart() {

        if (!isStatistics){
            return;
        }
        isLoadding = true;
        // The heartbeat is not restarted by the next openAction, only by another setBackoff call.
        cancelTimer(); //取消定时器
    }

    @Override
    public void setReadStatistics(boolean isStatistics) {
        this.isStatistics = isStatistics;
        if (!isStatistics){
            cancelTimer();
        }
    }

    @Override
    public void start(String url) {
        Log.d(TAG,"start:"+url);
        if (!isStatistics){
            return;
        }
        // A null or empty url is ignored; otherwise this acts as openAction, which does not start
        // the heartbeat.
        if (checkParameter(url)){
            openAction(url);
        }
    }

    @Override
    public void stop(String url) {
        Log.d(TAG,"stop:"+url);
        if (!isStatistics){
            return;
        }
        if (checkParameter(url)){
            closeAction(url);
        }
        // Cancelled here as well, so the timer stops even when an empty url skips closeAction.
        cancelTimer();
    }

    /**
     * 发送阅读监测事件
     * @param readMonitorEvent
     */
    private void sendReadMonitorEvent(ReadMonitorEvent readMonitorEvent){
        // A null event comes from createReadMonitorEventObj when the url is empty.
        if (readMonitorEvent == null){
            return;
        }

        /**
         * 滑动事件过滤：
         * 开始阅读的bottom不小于页面高度时不发送
         */
        if (readMonitorEvent.getEventType() == ReadMonitorEvent.EventType.SLIDE_READ){
            ReadRequestData readRequestData = readMonitorEvent.getReadRequestData();
            if (readRequestData != null){
                int height = readRequestData.getHeight();
                // For example, opening at bottom 1200 on a page of height 1000 drops every slide;
                // if getReadHeight failed and gave 0, every slide is dropped.
                if (start_bottom >= height){
                    return;
                }
            }
        }

        // Heartbeat and slide events are suppressed between loadStart and the next openAction;
        // open and close events are never held back by loading.
        if ((readMonitorEvent.getEventType() == ReadMonitorEvent.EventType.SLIDE_READ ||
                readMonitorEvent.getEventType() == ReadMonitorEvent.EventType.TIMER_READ) && isLoadding){
            return;
        }
        try {
            EventBus.getDefault().post(readMonitorEvent);
            Log.d("eventbus","事件发送成功");
        }catch (Exception e){
        }
    }

    /**
     *
     * @param url   地址
     * @param pageStatus   0 显示，1 隐藏， 2心跳上报
     */
    private ReadMonitorEvent createReadMonitorEventObj(String url ,int pageStatus,
                                                       ReadMonitorEvent.EventType eventType){
        if (checkParameter(url)){
            ReadRequestData readRequestData = new ReadRequestData();
            readRequestData.setPage_status(pageStatus);
            readRequestData.setUrl(url);
            if (eventType == ReadMonitorEvent.EventType.OPEN_READ ||
                    eventType == ReadMonitorEvent.EventType.SLIDE_READ ||
                    eventType == ReadMonitorEvent.EventType.TIMER_READ){
                //需要实时计算高度
                current_height = getReadHeight();
                current_bottom = getBottom();
            }
            // A close event falls through with the previous measurement, or 0 if none was taken
            // yet.
            readRequestData.setHeight(current_height);
            readRequestData.setBottom(current_bottom);

            ReadMonitorEvent readMonitorEvent = new ReadMonitorEvent();
            readMonitorEvent.setEventType(eventType);
            readMonitorEvent.setReadRequestData(readRequestData);
            return readMonitorEvent;
        }
        return null;
    }

    private boolean checkParameter(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        return true;
    }

    private int getReadHeight(){
        int height = 0;

        try {
            float scale = webView.getScale(); //webView缩放系数
            float contentHeight = webView.getContentHeight(); //内容高度
            // The content height is multiplied by the zoom scale, for example 2000 × 1.5 = 3000;
            // any exception leaves 0.
            height = (int)(contentHeight*scale);
        }catch (Exception e){

        }
        return height;
    }


    private int getBottom(){
        int bottom = 0;
        try {
            int height = webView.getHeight();
            int  scrollY = webView.getScrollY();
            // Bottom edge of the visible area: a view height of 800 scrolled by 400 gives 1200;
            // any exception leaves 0.
            bottom = height + scrollY;
        }catch (Exception e){

        }
        return bottom;
    }

    /**
     * 开启定时器
     */
    private void startTimer(final long time){

        try {
            cancelTimer();
            // With equal initial delay and period, the first event fires after time milliseconds
            // and then every time milliseconds, delivered on the main thread where the WebView is
            // read.
            subscription = Observable.interval(time, time, TimeUnit.MILLISECONDS)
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
                            sendReadMonitorEvent(createReadMonitorEventObj(current_url,2,ReadMonitorEvent.EventType.TIMER_READ));
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * 取消定时器
     */
    private  void cancelTimer(){
        try {
            // The guard makes a repeated cancel, or a cancel before any timer exists, do nothing.
            if (subscription != null && !subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
        }catch (Exception e){}
    }

}
