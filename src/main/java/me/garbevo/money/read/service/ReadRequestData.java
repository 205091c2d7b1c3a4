/*
 * Request body for a reading-state report. Gson turns the four instance fields into JSON keys
 * named exactly like the fields, so renaming a field changes what is sent.
 */
package me.garbevo.money.read.service;

/**
 * 请求参数类
 */
public class ReadRequestData {

    private String url;
    private int height;
    private int bottom;
    /**
     * Holds one of the PAGE_STATUS constants; the collector posts a backoff event only for
     * PAGE_STATUS_OPEN. The no-argument constructor leaves this field at 0, which equals
     * PAGE_STATUS_OPEN.
     */
    private int page_status;

    public final static int PAGE_STATUS_OPEN=0;//打开阅读页面
    public final static int PAGE_STATUS_CLOSE=1;//关闭阅读页面
    public final static int PAGE_STATUS_SLIDE=2;//滑动阅读页面


    public int getBottom() {
        return bottom;
    }

    public int getHeight() {
        return height;
    }

    public int getPage_status() {
        return page_status;
    }

    public String getUrl() {
        return url;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPage_status(int page_status) {
        this.page_status = page_status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ReadRequestData(String url, int height, int bottom, int page_status) {
        this.url = url;
        this.height = height;
        this.bottom = bottom;
        this.page_status = page_status;
    }

    public ReadRequestData() {
    }
}
