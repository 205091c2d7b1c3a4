/*
 * Extends a JSBridge web view to report scrolling to one listener. Each onScrollChanged classifies
 * the position as bottom, top or middle and fires the matching callback. The first scroll after
 * idle also fires onScrollStart and schedules scrollerTask. That task polls every delayMillis
 * until 100 ms pass without a scroll, then fires onScrollEnd. lastScrollUpdate, which is -1 while
 * idle, is the state both paths share.
 */
package me.garbevo.money.read;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.wangdahoo.jsbridge.JSBridgeWebView;

public class ReadWebView extends JSBridgeWebView {
    private static final String TAG = "ReadWebView";
    /**
     * onScrollEnd can lag the last scroll by up to about this interval plus 100 ms.
     */
    private long delayMillis = 1000;
    private OnScrollChangeListener mOnScrollChangeListener;

    //上次滚动的时间，-1表示当前未在滚动；超过100ms没有新的滚动则认为滚动停止
    private long lastScrollUpdate = -1;

    private Runnable scrollerTask = new Runnable() {

        @Override
        public void run() {
            // Example with the 1000 ms default: scrolling starts at 0 and stops at 1500. The check
            // at 1000 finds under 100 ms and reposts, and the one at 2000 finds 500 ms and ends.
            if (System.currentTimeMillis() - lastScrollUpdate > 100) {
                lastScrollUpdate = -1;
                onScrollEnd();
            } else {
                postDelayed(this, delayMillis);
            }
        }

    };
    private void onScrollEnd() {
        Log.d("Scroll",">>>>onScrollEnd>>>>>>");
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollEnd();
        }
    }

    private void onScrollStart() {
        Log.d("Scroll",">>>>onScrollStart>>>>>>");
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollStart();
        }
    }


    public ReadWebView(Context context) {
        super(context);
    }

    public ReadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);


        // Only the first scroll after idle posts the task, so one checker runs per scroll session.
        if(lastScrollUpdate== -1)
        {
            onScrollStart();
            postDelayed(scrollerTask, delayMillis);
        }
        lastScrollUpdate = System.currentTimeMillis();
        float webcontent = getContentHeight() * getScale();
        float webnow = getHeight() + getScrollY();
        Log.d(TAG,"webview.getScrollY()====>>"+getScrollY()+">>>webcontent>>>>"+webcontent+">>>>getHeight()>>"+getHeight()+">>>webnow>>>>"+webnow);

        // Bottom is tested before top, so a page that fits in the view at scrollY 0 gets
        // onPageEnd. Example: content 2000 at scale 1.5 is 3000, and height 1000 plus scrollY 2000
        // also gives 3000.
        if (Math.abs(webcontent - webnow) < 1) {
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
            }
        } else if (getScrollY() == 0) {
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
            }

        } else {
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }



    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);//滚动到底部

        void onPageTop(int l, int t, int oldl, int oldt);//滚动到顶部

        void onScrollChanged(int l, int t, int oldl, int oldt);//滚动到中间

        void onScrollStart();//开始滚动

        void onScrollEnd();//停止滚动

    }
    /**
     * 设置滚动监听
     * @param mOnScrollChangeListener
     * @param delayTime  检查滚动是否停止的间隔（毫秒），大于0时才生效
     */
    public void setOnScrollChangeListener(OnScrollChangeListener mOnScrollChangeListener, long delayTime) {

        this.mOnScrollChangeListener = mOnScrollChangeListener;
        if(delayTime>0){
            this.delayMillis = delayTime;
        }

    }
    public void setOnScrollChangeListener(OnScrollChangeListener mOnScrollChangeListener) {
        this.mOnScrollChangeListener = mOnScrollChangeListener;
    }

}
