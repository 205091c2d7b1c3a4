/*
 * Holds one past draw: three dice, their sum, a finish flag, a winning text and a day string
 * reformatted for display as it is set.
 */
package me.garbevo.money.biz.task.entity;

import me.garbevo.money.lib.BaseEntity;

public class LotteryHistoryBean extends BaseEntity {
    private int dice_1;
    private int id;
    private int dice_2;
    private int is_finish;
    private int sum_dice;
    private String create_day;
    private int dice_3;
    private String winning;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSum_dice() {
	return sum_dice;
    }

    public void setSum_dice(int sum_dice) {
	this.sum_dice = sum_dice;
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

    public int getIs_finish() {
	return is_finish;
    }

    public void setIs_finish(int is_finish) {
	this.is_finish = is_finish;
    }

    /**
     * Returns the reformatted text, not the raw value that was passed to the setter.
     */
    public String getCreate_day() {
        return create_day;
    }

    public void setCreate_day(String createDay) {
      // An eight-character value is split by position into month and day, e.g. 12345678 becomes
      // 56月78日; null or any other length is stored unchanged, so passing an already formatted
      // value again leaves it as it is.
      if (null != createDay && 8 == createDay.length()) {
	create_day = createDay.substring(4, 6) + "月" + createDay.substring(6) + "日";
      } else {
	create_day = createDay;
      }
    }

    public String getWinning() {
	return winning;
    }

    public void setWinning(String winning) {
	this.winning = winning;
    }
}
