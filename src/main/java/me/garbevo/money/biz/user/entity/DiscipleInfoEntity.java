/*
 * Holds the promote page's stats, built empty or from JSON handed to BaseEntity, and read by
 * PromoteActivity.bindDiscipleInfo. user_id and the two counts are ints, so an unset value reads 0
 * and is shown as "0". The reward and seniority strings are displayed as received, while
 * apprentice_integral passes through MoneyUtils.getRealMoney first. PromoteActivity also caches an
 * instance with JsonUtils.toJSONString and reads it back with JsonUtils.parseObject.
 */
package me.garbevo.money.biz.user.entity;

import me.garbevo.money.lib.BaseEntity;

public class DiscipleInfoEntity extends BaseEntity {
    private int user_id;
    private int apprentice_num;
    private String apprentice_reward;
    private int grandson_num;
    private String grandson_reward;
    private String apprentice_integral;
    private String seniority_site;

    public DiscipleInfoEntity() {
    }

    public DiscipleInfoEntity(String json) {
        super(json);
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getApprentice_num() {
        return apprentice_num;
    }

    public void setApprentice_num(int apprentice_num) {
        this.apprentice_num = apprentice_num;
    }

    public String getApprentice_reward() {
        return apprentice_reward;
    }

    public void setApprentice_reward(String apprentice_reward) {
        this.apprentice_reward = apprentice_reward;
    }

    public int getGrandson_num() {
        return grandson_num;
    }

    public void setGrandson_num(int grandson_num) {
        this.grandson_num = grandson_num;
    }

    public String getGrandson_reward() {
        return grandson_reward;
    }

    public void setGrandson_reward(String grandson_reward) {
        this.grandson_reward = grandson_reward;
    }

    public String getApprentice_integral() {
        return apprentice_integral;
    }

    public void setApprentice_integral(String apprentice_integral) {
        this.apprentice_integral = apprentice_integral;
    }

    public String getSeniority_site() {
        return seniority_site;
    }

    public void setSeniority_site(String seniority_site) {
        this.seniority_site = seniority_site;
    }

}
