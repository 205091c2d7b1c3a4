/*
 * Groups level rows into three LevelInfoBean lists, vip, master and lv, and is built empty or from
 * JSON through BaseEntity. The getters return the stored lists themselves, which are null until
 * set, so changes a caller makes to a returned list affect this entity.
 */
package me.garbevo.money.biz.user.entity;

import java.util.ArrayList;

import me.garbevo.money.lib.BaseEntity;

public class LevelInfoEntity extends BaseEntity {
    private ArrayList<LevelInfoBean> vip;
    private ArrayList<LevelInfoBean> master;
    private ArrayList<LevelInfoBean> lv;

    public LevelInfoEntity() {
    }

    public LevelInfoEntity(String json) {
        super(json);
    }

    public ArrayList<LevelInfoBean> getVip() {
        return vip;
    }

    public void setVip(final ArrayList<LevelInfoBean> vip) {
        this.vip = vip;
    }

    public ArrayList<LevelInfoBean> getMaster() {
        return master;
    }

    public void setMaster(final ArrayList<LevelInfoBean> master) {
        this.master = master;
    }

    public ArrayList<LevelInfoBean> getLv() {
        return lv;
    }

    public void setLv(final ArrayList<LevelInfoBean> lv) {
        this.lv = lv;
    }
}
