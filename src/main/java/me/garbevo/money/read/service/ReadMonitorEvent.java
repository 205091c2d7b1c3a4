/*
 * Pairs a kind of reading event with the request data to report. The collector service queues each
 * posted instance and sends its request data; it uses the kind only in logs.
 */
package me.garbevo.money.read.service;

/**
 * 阅读事件监听类
 */
public class ReadMonitorEvent {

    public static enum EventType{
        OPEN_READ,//打开阅读
        CLOSE_READ,//关闭阅读
        SLIDE_READ,//滑动阅读
        TIMER_READ,//定时器
    }

    private EventType eventType;
    private ReadRequestData readRequestData;

    public EventType getEventType() {
        return eventType;
    }

    public ReadRequestData getReadRequestData() {
        return readRequestData;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setReadRequestData(ReadRequestData readRequestData) {
        this.readRequestData = readRequestData;
    }
}
