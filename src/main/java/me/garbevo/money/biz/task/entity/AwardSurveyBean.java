/*
 * Holds one survey entry as plain fields with matching getters and setters and no logic of its
 * own. Apart from status, every field starts at the Java default of 0 or null until its setter is
 * called.
 */
package me.garbevo.money.biz.task.entity;

import me.garbevo.money.lib.BaseEntity;

public class AwardSurveyBean extends BaseEntity {

    /**
     * Starts at -1 rather than 0, so a status that was never set stays distinguishable from a real
     * zero.
     */
    private int status = -1;

    private int id;
    private String inform_url;
    private String wjicon;
    /**
     * Stored as an int flag; nothing here limits it to 0 or 1.
     */
    private int ismobile;
    private String wjtitle;
    private String wjdetail;
    private String wjcurrency;
    /**
     * wjsurplus and wjquantity are independent ints; no code here keeps one within the other or
     * stops either from going negative.
     */
    private int wjsurplus;
    private int wjquantity;
    private int wjstop;
    /**
     * Start, end and surplus times are kept as raw strings; nothing in this class parses, orders
     * or validates them.
     */
    private String wj_starttime;
    private String wj_endtime;
    private String surplus_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInform_url() {
        return inform_url;
    }

    public void setInform_url(String inform_url) {
        this.inform_url = inform_url;
    }

    public String getWjicon() {
        return wjicon;
    }

    public void setWjicon(String wjicon) {
        this.wjicon = wjicon;
    }

    public int getIsmobile() {
        return ismobile;
    }

    public void setIsmobile(int ismobile) {
        this.ismobile = ismobile;
    }

    public String getWjtitle() {
        return wjtitle;
    }

    public void setWjtitle(String wjtitle) {
        this.wjtitle = wjtitle;
    }

    public String getWjdetail() {
        return wjdetail;
    }

    public void setWjdetail(String wjdetail) {
        this.wjdetail = wjdetail;
    }

    public String getWjcurrency() {
        return wjcurrency;
    }

    public void setWjcurrency(String wjcurrency) {
        this.wjcurrency = wjcurrency;
    }

    public int getWjsurplus() {
        return wjsurplus;
    }

    public void setWjsurplus(int wjsurplus) {
        this.wjsurplus = wjsurplus;
    }

    public int getWjquantity() {
        return wjquantity;
    }

    public void setWjquantity(int wjquantity) {
        this.wjquantity = wjquantity;
    }

    public int getWjstop() {
        return wjstop;
    }

    public void setWjstop(int wjstop) {
        this.wjstop = wjstop;
    }

    public String getWj_starttime() {
        return wj_starttime;
    }

    public void setWj_starttime(String wj_starttime) {
        this.wj_starttime = wj_starttime;
    }

    public String getWj_endtime() {
        return wj_endtime;
    }

    public void setWj_endtime(String wj_endtime) {
        this.wj_endtime = wj_endtime;
    }

    public String getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(String surplus_time) {
        this.surplus_time = surplus_time;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
