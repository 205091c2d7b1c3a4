/*
 * Reports how a score update ended: the new balance and earnings on success, or response details
 * on failure.
 */
package me.garbevo.money.yjf.sdk.widget;

public interface UpdateScordNotifier {
	public void updateScoreSuccess(int type ,int userMoney,int scoreEanring,String currencyName);
	public void updateScoreFailed(int responseCode,int type, String responseString);
}
