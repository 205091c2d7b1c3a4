/*
 * Adds read actions, a heartbeat period setter, a load-start signal and an on/off switch for read
 * statistics to the page lifecycle.
 */
package me.garbevo.money.read.statistics;

/**
 * open:打开阅读
 * close:关闭阅读
 * slide:滑动阅读
 * loading:加载中
 * 阅读时间统计
 */

public interface IReadStatistics extends IActivity {
    void openAction(String url);
    void closeAction(String url);
    void slideAction(String url);
    void setBackoff(long time);
    void loadStart();
    void setReadStatistics(boolean isStatistics);//是否进行阅读统计
}
