/*
 * Callbacks for fetching, showing and closing tail data, keyed by offer type.
 */
package me.garbevo.money.yjf.sdk.widget;

public interface TailNotifier {
	public void getTailData(int offerType,String error);// 1,pop,2,footible
	public void closeTail();
	public void showTailData(int offerType,String error);// 1,pop,2,footible
}
