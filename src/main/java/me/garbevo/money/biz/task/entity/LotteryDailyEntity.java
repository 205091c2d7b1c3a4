/*
 * Carries one lottery record: three dice, their sum, bet and winner totals, the prize pool as
 * text, the last winning result, the user's own bets and a string-to-string bet log. Apart from
 * getters and setters, its one piece of logic is isLotteryTime, which compares the current clock
 * with png_starttime and png_endtime.
 */
package me.garbevo.money.biz.task.entity;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import me.garbevo.money.lib.BaseEntity;

public class LotteryDailyEntity extends BaseEntity {

    private int dice_1;
    private int id;
    private int dice_2;
    private String competition_time;
    /**
     * Stored as supplied; nothing here recomputes it from dice_1, dice_2 and dice_3.
     */
    private int sum_dice;
    /**
     * Kept as a string, so no arithmetic or rounding is applied to it in this class.
     */
    private String bonus_pot_money;
    private String png_path;
    private String png_endtime;
    private int dice_3;
    private int bet_total;
    private DiceItemBean last_winning;
    private int user_bet_number;
    private String png_starttime;
    private UserBetLogBean user_bet_log;
    /**
     * Null until set; keys and values are both strings and are not parsed here.
     */
    private HashMap<String, String> bet_log;
    private int winner_total;

    public LotteryDailyEntity() {
    }

    /**
     * Hands the JSON string to the BaseEntity constructor, which decides how the fields get filled
     * from it.
     */
    public LotteryDailyEntity(String fixtureJson) {
        super(fixtureJson);
    }

    public String getBonus_pot_money() {
        return bonus_pot_money;
    }

    public void setBonus_pot_money(String bonus_pot_money) {
        this.bonus_pot_money = bonus_pot_money;
    }

    public String getCompetition_time() {
        return competition_time;
    }

    public void setCompetition_time(String competition_time) {
        this.competition_time = competition_time;
    }

    public String getPng_endtime() {
        return png_endtime;
    }

    public void setPng_endtime(String png_endtime) {
        this.png_endtime = png_endtime;
    }

    public String getPng_path() {
        return png_path;
    }

    public void setPng_path(String png_path) {
        this.png_path = png_path;
    }

    public String getPng_starttime() {
        return png_starttime;
    }

    public void setPng_starttime(String png_starttime) {
        this.png_starttime = png_starttime;
    }

    public HashMap<String, String> getBet_log() {
        return bet_log;
    }

    public void setBet_log(HashMap<String, String> bet_log) {
        this.bet_log = bet_log;
    }

    public int getBet_total() {
        return bet_total;
    }

    public void setBet_total(int bet_total) {
        this.bet_total = bet_total;
    }

    public int getDice_1() {
        return dice_1;
    }

    public void setDice_1(int dice_1) {
        this.dice_1 = dice_1;
    }

    public int getDice_2() {
        return dice_2;
    }

    public void setDice_2(int dice_2) {
        this.dice_2 = dice_2;
    }

    public int getDice_3() {
        return dice_3;
    }

    public void setDice_3(int dice_3) {
        this.dice_3 = dice_3;
    }

    public int getSum_dice() {
        return sum_dice;
    }

    public void setSum_dice(int sum_dice) {
        this.sum_dice = sum_dice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DiceItemBean getLast_winning() {
        return last_winning;
    }

    public void setLast_winning(DiceItemBean last_winning) {
        this.last_winning = last_winning;
    }

    public UserBetLogBean getUser_bet_log() {
        return user_bet_log;
    }

    public void setUser_bet_log(UserBetLogBean user_bet_log) {
        this.user_bet_log = user_bet_log;
    }

    public int getUser_bet_number() {
        return user_bet_number;
    }

    public void setUser_bet_number(int user_bet_number) {
        this.user_bet_number = user_bet_number;
    }

    public int getWinner_total() {
        return winner_total;
    }

    public void setWinner_total(int winner_total) {
        this.winner_total = winner_total;
    }

    /** True when the current time lies outside png_starttime..png_endtime; false if either cannot be parsed. */
    @SuppressLint("SimpleDateFormat")
    public boolean isLotteryTime() {
        // Starts false, which is also the result whenever parsing fails.
        boolean isOutterTime = false;
        Date date = new Date(System.currentTimeMillis());
        // A new formatter on every call, since SimpleDateFormat is not thread-safe; both strings
        // are read in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A null or badly formatted time makes parse throw, and the catch below turns that
            // into a false result.
            Date startDate = dateFormat.parse(png_starttime);
            Date endDate = dateFormat.parse(png_endtime);
            // before and after are strict, so the exact start or end instant counts as inside the
            // window and gives false, while one second past png_endtime gives true.
            if (date.before(startDate) || date.after(endDate)) {
                isOutterTime = true;
            }
        } catch (Exception e) {
        }
        return isOutterTime;
    }
}
