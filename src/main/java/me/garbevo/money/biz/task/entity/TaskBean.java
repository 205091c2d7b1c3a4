/*
 * Holds one task row; tmark is the value UnionListFragment matches to pick an ad platform, and its
 * debug rows fill only tmark, theadline and tsidehead.
 */
package me.garbevo.money.biz.task.entity;

import me.garbevo.money.lib.BaseEntity;

public class TaskBean extends BaseEntity {
    private int tid;
    private String ticon;
    private String tmark;
    private String theadline;
    private String tsidehead;
    private int tsort;
    private int ismobile;
    private int is_finish;
    private int is_test;
    /**
     * Kept as text here, while ShareTaskBean stores its price as a float.
     */
    private String price;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTicon() {
        return ticon;
    }

    public void setTicon(String ticon) {
        this.ticon = ticon;
    }

    public String getTmark() {
        return tmark;
    }

    public void setTmark(String tmark) {
        this.tmark = tmark;
    }

    public String getTheadline() {
        return theadline;
    }

    public void setTheadline(String theadline) {
        this.theadline = theadline;
    }

    public String getTsidehead() {
        return tsidehead;
    }

    public void setTsidehead(String tsidehead) {
        this.tsidehead = tsidehead;
    }

    public int getTsort() {
        return tsort;
    }

    public void setTsort(int tsort) {
        this.tsort = tsort;
    }

    public int getIsmobile() {
        return ismobile;
    }

    public void setIsmobile(int ismobile) {
        this.ismobile = ismobile;
    }

    public int getIs_finish() {
	return is_finish;
    }

    public void setIs_finish(int is_finish) {
	this.is_finish = is_finish;
    }

    /**
     * Only exactly 1 counts as finished, e.g. 2 or -1 gives false.
     */
    public boolean isFinished() {
	return 1 == is_finish;
    }

    public int getIs_test() {
        return is_test;
    }

    /**
     * Any non-zero value counts as a test entry, e.g. -1 or 2 gives true, unlike isFinished, which
     * needs exactly 1.
     */
    public boolean isTest() {
        return is_test != 0;
    }

    public void setIs_test(int is_test) {
        this.is_test = is_test;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
