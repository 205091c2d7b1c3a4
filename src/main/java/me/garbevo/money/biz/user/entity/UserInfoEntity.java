/*
 * Profile and balance data for the signed-in user. PromoteActivity keeps it in AppGlobals.userinfo
 * and reloads it with DataCacheUtils.getCacheObject when that is null. Most values are strings,
 * even counts such as apprentice_num, device_quantity and user_bet, while degree, master_degree,
 * wait_count, login_reward and lv are ints. Three upgrade fields hold MsgErrorBean objects, and
 * tag is a list of strings. Every getter returns its field as stored; isNeedLoginReward is the
 * only derived member.
 */
package me.garbevo.money.biz.user.entity;

import java.util.ArrayList;

import me.garbevo.money.lib.BaseEntity;

public class UserInfoEntity extends BaseEntity {
    /**
     * A String here, whereas DiscipleInfoEntity.user_id is an int. PromoteActivity puts it into
     * the referral link and TranscriptActivity into the score page url.
     */
    private String id;
    private String apprentice_integral;
    private String apprentice_num;
    private String masterid;
    /**
     * degree and master_degree are ints, so an unset value reads 0 rather than null.
     */
    private int degree;
    private int master_degree;
    private String currency;
    private String income;
    private String expenses;
    private String expenses_price;
    /**
     * upgrade_level, upgrade_masterlevel and upgrade_lv share the MsgErrorBean type, and each is
     * null until set.
     */
    private MsgErrorBean upgrade_level;
    private MsgErrorBean upgrade_masterlevel;
    private String wait_count_msg;
    private int wait_count;
    private String wait_string;
     /**是否登录奖励 0:不需要 1：需要*/
    private int login_reward;
    private ArrayList<String> tag;
    private String mobile_number;
    private String nickname;
    private String absolute;
    private String user_gender;
    private String user_birthday;
    private String user_profession;
    /**设备数量*/
    private String device_quantity;
    /**总投注数*/
    private String user_bet;
    /**收益榜前端等级*/
    private int lv;
    /**vip升级信息*/
    private MsgErrorBean upgrade_lv;

    /**
     * Leaves every field at its default, so string and object getters return null and int getters
     * return 0 until setters run.
     */
    public UserInfoEntity() {
    }

    /**
     * Passes the JSON text straight to BaseEntity and sets no field itself.
     */
    public UserInfoEntity(String json) {
        super(json);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApprentice_integral() {
        return apprentice_integral;
    }

    public void setApprentice_integral(final String apprentice_integral) {
        this.apprentice_integral = apprentice_integral;
    }

    public String getApprentice_num() {
        return apprentice_num;
    }

    public void setApprentice_num(final String apprentice_num) {
        this.apprentice_num = apprentice_num;
    }

    public String getMasterid() {
        return masterid;
    }

    public void setMasterid(final String masterid) {
        this.masterid = masterid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getMaster_degree() {
        return master_degree;
    }

    public void setMaster_degree(int master_degree) {
        this.master_degree = master_degree;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpenses() {
        return expenses;
    }

    public void setExpenses(String expenses) {
        this.expenses = expenses;
    }

    public String getExpenses_price() {
        return expenses_price;
    }

    public void setExpenses_price(String expenses_price) {
        this.expenses_price = expenses_price;
    }

    public MsgErrorBean getUpgrade_level() {
        return upgrade_level;
    }

    public void setUpgrade_level(MsgErrorBean upgrade_level) {
        this.upgrade_level = upgrade_level;
    }

    public MsgErrorBean getUpgrade_masterlevel() {
        return upgrade_masterlevel;
    }

    public void setUpgrade_masterlevel(MsgErrorBean upgrade_masterlevel) {
        this.upgrade_masterlevel = upgrade_masterlevel;
    }

    public String getWait_count_msg() {
        return wait_count_msg;
    }

    public void setWait_count_msg(String wait_count_msg) {
        this.wait_count_msg = wait_count_msg;
    }

    public int getWait_count() {
        return wait_count;
    }

    public void setWait_count(int wait_count) {
        this.wait_count = wait_count;
    }

    public String getWait_string() {
        return wait_string;
    }

    public void setWait_string(String wait_string) {
        this.wait_string = wait_string;
    }

    public int getLogin_reward() {
        return login_reward;
    }
    /**
     * Only the exact value 1 counts: 0, 2 or any other number returns false, and an unset field
     * reads 0, which also gives false.
     */
    public boolean isNeedLoginReward() {
        return 1 == login_reward;
    }

    public void setLogin_reward(int login_reward) {
        this.login_reward = login_reward;
    }

    /**
     * Returns the stored list itself, null until set, so changes a caller makes to it show up
     * here.
     */
    public ArrayList<String> getTag() {
        return tag;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }
    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAbsolute() {
        return absolute;
    }

    public void setAbsolute(String absolute) {
        this.absolute = absolute;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_profession() {
        return user_profession;
    }

    public void setUser_profession(String user_profession) {
        this.user_profession = user_profession;
    }

    public String getDevice_quantity() {
        return device_quantity;
    }

    public void setDevice_quantity(String device_quantity) {
        this.device_quantity = device_quantity;
    }

    public String getUser_bet() {
        return user_bet;
    }

    public void setUser_bet(String user_bet) {
        this.user_bet = user_bet;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public MsgErrorBean getUpgrade_lv() {
        return upgrade_lv;
    }

    public void setUpgrade_lv(MsgErrorBean upgrade_lv) {
        this.upgrade_lv = upgrade_lv;
    }
}
