/*
 * Single callback that delivers the total score fetched on a background thread.
 */
package me.garbevo.money.win.offers;

/** 总积分的监听 */
public interface TotalScoreListenter {
	public void getTotalSore(int score);

}
