/*
 * Callback for reward results: the points added, the new total and its unit, or an error message.
 */
package me.garbevo.money.win.offers;

public interface AddScoreListener {
	
	public void addScoreSucceed(int score,int currentScore,String unit);
	
	public void addScoreFaild(String ErrorMessage);
}
