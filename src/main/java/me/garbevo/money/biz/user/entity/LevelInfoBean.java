/*
 * One row of level data: an int level plus text fields for requirement, rewards, task income and
 * apprentice_num, which here is a string rather than a count. It has only the implicit no-argument
 * constructor, unlike the other entities, so it cannot be built from a JSON string directly. It is
 * the element type of LevelInfoEntity's three lists.
 */
package me.garbevo.money.biz.user.entity;

import me.garbevo.money.lib.BaseEntity;

public class LevelInfoBean extends BaseEntity {
    private int level;
    private String require;
    private String reward;
    private String task_income;
    private String apprentice_num;// 非VIP会员列表中的目标
    private String reward1;
    private String reward2;

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(final String require) {
        this.require = require;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(final String reward) {
        this.reward = reward;
    }

    public String getTask_income() {
        return task_income;
    }

    public void setTask_income(final String task_income) {
        this.task_income = task_income;
    }

    public String getApprentice_num() {
        return apprentice_num;
    }

    public void setApprentice_num(final String apprentice_num) {
        this.apprentice_num = apprentice_num;
    }

    public String getReward1() {
        return reward1;
    }

    public void setReward1(String reward1) {
        this.reward1 = reward1;
    }

    public String getReward2() {
        return reward2;
    }

    public void setReward2(String reward2) {
        this.reward2 = reward2;
    }

}
