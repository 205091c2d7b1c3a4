/*
 * Holds one share task as protected fields with getters and setters, so subclasses can read the
 * fields directly. It implements Serializable, so instances can pass through Java object
 * serialization; apart from the fixed version id there is no logic beyond field access.
 */
package me.garbevo.money.biz.task.entity;

import java.io.Serializable;

import me.garbevo.money.lib.BaseEntity;

/**
 * If BaseEntity is not itself Serializable, its state is not written out and its no-argument
 * constructor runs again on deserialization.
 */
public class ShareTaskBean extends BaseEntity implements Serializable {
    /**
     * Fixed version id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 8343344694710093130L;

    /**
     * id and tid are separate ints, and no link between them is enforced here.
     */
    protected int id;
    protected int tid;
    protected String inform_url;
    protected String shareicon;
    protected int ismobile;
    protected String sharetitle;
    protected String sharedetail;
    /**
     * sharecurrency and price are floats, so values such as 0.1 are held only approximately and
     * should be formatted before display or comparison.
     */
    protected float sharecurrency;
    protected int sharesurplus;
    protected int sharestop;
    protected String share_starttime;
    protected String share_endtime;
    /**
     * openwx is a string rather than a boolean, and no code here interprets its value.
     */
    protected String openwx;

    protected float price;
    protected int share_times;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getInform_url() {
        return inform_url;
    }

    public void setInform_url(String inform_url) {
        this.inform_url = inform_url;
    }

    public String getShareicon() {
        return shareicon;
    }

    public void setShareicon(String shareicon) {
        this.shareicon = shareicon;
    }

    public int getIsmobile() {
        return ismobile;
    }

    public void setIsmobile(int ismobile) {
        this.ismobile = ismobile;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedetail() {
        return sharedetail;
    }

    public void setSharedetail(String sharedetail) {
        this.sharedetail = sharedetail;
    }

    public float getSharecurrency() {
        return sharecurrency;
    }

    public void setSharecurrency(float sharecurrency) {
        this.sharecurrency = sharecurrency;
    }

    public int getSharesurplus() {
        return sharesurplus;
    }

    public void setSharesurplus(int sharesurplus) {
        this.sharesurplus = sharesurplus;
    }

    public int getSharestop() {
        return sharestop;
    }

    public void setSharestop(int sharestop) {
        this.sharestop = sharestop;
    }

    public String getShare_starttime() {
        return share_starttime;
    }

    public void setShare_starttime(String share_starttime) {
        this.share_starttime = share_starttime;
    }

    public String getShare_endtime() {
        return share_endtime;
    }

    public void setShare_endtime(String share_endtime) {
        this.share_endtime = share_endtime;
    }

    public String getOpenwx() {
        return openwx;
    }

    public void setOpenwx(String openwx) {
        this.openwx = openwx;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getShare_times() {
        return share_times;
    }

    public void setShare_times(int share_times) {
        this.share_times = share_times;
    }
}
