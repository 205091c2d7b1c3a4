/*
 * Background service that reports reading events to a server in arrival order. Each
 * ReadMonitorEvent received through EventBus is appended to a blocking deque. One worker started
 * in onCreate takes the events one by one, posts their request data as JSON through ApiService,
 * and posts the parsed payload back on EventBus. onDestroy sets the destroyed flag and interrupts
 * the worker so that a blocked take() returns.
 */
package me.garbevo.money.read.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.LinkedBlockingDeque;

import me.garbevo.money.network.ApiService;
import me.garbevo.money.network.OkHttpApiService;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.BackgroundTasks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReadDataCollectorImpl extends Service {
    private final String TAG="ReadDataCollectorImpl";
    private static final boolean IS_QUEUE_MODEL=true;
    private LinkedBlockingDeque<ReadMonitorEvent> queue;
    private Gson gson;
    private ApiService api;
    /**
     * Volatile because onDestroy writes this flag and reads queueThread, while the worker reads
     * the flag and writes queueThread.
     */
    private volatile boolean destroyed;
    private volatile Thread queueThread;
    public ReadDataCollectorImpl() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"ReadDataCollectorImpl启动");
        try {
            // The isRegistered check avoids the exception EventBus throws on a second register of
            // the same subscriber. Any other failure is swallowed, which leaves the service
            // unsubscribed.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {

        }

        api = new OkHttpApiService();
        gson = new Gson();
        queue = new LinkedBlockingDeque<ReadMonitorEvent>();
        //创建一个队列线程
        BackgroundTasks.performOnBackgroundThread(new WorkThread(IS_QUEUE_MODEL));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        Thread t = queueThread;
        if (t != null) {
            t.interrupt();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }



    /**
     * Sends one event on its own background task outside the queue, so its order relative to
     * queued events is not kept.
     */
    private void dataReport(ReadMonitorEvent readMonitorEvent){
        if(readMonitorEvent==null){return;}
        BackgroundTasks.performOnBackgroundThread(new WorkThread(readMonitorEvent));
    }

    /**
     * Blocks on the network, so it runs only on worker threads. An event without request data is
     * dropped without a request.
     */
    private void sendData(ReadMonitorEvent readMonitorEvent){


        if(readMonitorEvent==null){return;}
        printlnLog(readMonitorEvent);

        ReadRequestData readRequestData=readMonitorEvent.getReadRequestData();

        if(null==readRequestData){return;}

        try {
           String bodyString=gson.toJson(readRequestData);

            String url = ApiUrls.getApiReadUrl();

            // Any failure in the request, in reading the body or in parsing goes to the catch
            // below, which logs it. The event is not retried.
            String  jsonResponse=api.postBodyWithBaseUrl("5.0/reading.updateState", bodyString, ApiService.STREAM, url).body().string();

            Log.d(TAG,"jsonResponse"+jsonResponse);
            ReadResponseData readResponseData=gson.fromJson(jsonResponse,ReadResponseData.class);

            if(readResponseData==null || readResponseData.getPayload()==null){return;}

            ReadResponseData.PayloadBean payloadBean=  readResponseData.getPayload();

            EventBus.getDefault().post(payloadBean);
            // Every report with a payload posts that payload to all subscribers. A
            // ReadDataBackEvent follows only for an open-page report with a positive backoff.
            if(readRequestData.getPage_status()==ReadRequestData.PAGE_STATUS_OPEN && payloadBean!=null&&payloadBean.getBackoff()>0){
                ReadDataBackEvent readDataBackEvent=new ReadDataBackEvent();
                readDataBackEvent.setBackoff(payloadBean.getBackoff());
                readDataBackEvent.setPayloadBean(payloadBean);
                EventBus.getDefault().post(readDataBackEvent);
            }



        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,">>>>请求发生异常>>>>"+e);
        }


    }

    /**
     * Runs either as the long-lived queue worker or as a one-shot sender for one event, depending
     * on which constructor was used.
     */
    class WorkThread implements Runnable {

        private static final String TAG = "WorkThread";


        private ReadMonitorEvent readMonitorEvent;
        private boolean isQueueThread;

        private WorkThread(ReadMonitorEvent readMonitorEvent) {

            this.readMonitorEvent = readMonitorEvent;
        }

        private WorkThread(boolean isQueueThread) {

            this.isQueueThread = isQueueThread;
        }

        @Override
        public void run() {

            // The queue worker stays in this loop until the service is destroyed. take() blocks while the queue is empty, and
            // a failing item does not stop later ones.
            if (isQueueThread) {
                queueThread = Thread.currentThread();
                while (!destroyed) {
                    try {
                        ReadMonitorEvent r = queue.take();
                        if (r != null) {
                            sendData(r);
                        }
                    } catch (InterruptedException e) {
                        // Interruption from onDestroy ends the worker here, without reaching the
                        // sendData call below.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

                // For the queue worker this field is null, so after the loop ends on the destroyed
                // flag, this call returns at once in sendData.
                sendData(readMonitorEvent);

        }

    }



    /**
     * Logs the event kind with its url, bottom and height. Nothing is logged when the request data
     * or the kind is null.
     */
    private void printlnLog(ReadMonitorEvent readMonitorEvent){
        ReadRequestData readRequestData=readMonitorEvent.getReadRequestData();
        if(readRequestData==null){return;}
        ReadMonitorEvent.EventType eventType=readMonitorEvent.getEventType();
        String url=readRequestData.getUrl();
        int bottom=readRequestData.getBottom();
        int height=readRequestData.getHeight();
        String content=String.format("url:%s,bottom:%s,height:%s",url,bottom,height);
        if(eventType==ReadMonitorEvent.EventType.CLOSE_READ){

            Log.d(TAG,"收到关闭阅读事件"+content);

        }

        else if(eventType==ReadMonitorEvent.EventType.OPEN_READ){
            Log.d(TAG,"收到打开阅读事件"+content);

        }
        else if(eventType==ReadMonitorEvent.EventType.SLIDE_READ){

            Log.d(TAG,"收到滑动阅读事件"+content);

        }
        else  if(eventType==ReadMonitorEvent.EventType.TIMER_READ)
        {

            Log.d(TAG,"收到定时器事件"+content);
        }


    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients can only start this service, not bind to it.
        return null;
    }

    @Subscribe
    public void onEventMainThread(ReadMonitorEvent readMonitorEvent) {
        if(readMonitorEvent ==null){return;}
        // Registration in onCreate happens before the deque is created, so an event arriving in
        // that gap finds it null and is dropped.
        if(queue!=null){
            queue.add(readMonitorEvent);
        }

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"阅读数据收集服务");
        return super.onStartCommand(intent, flags, startId);
    }


}
