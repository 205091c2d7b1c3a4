/*
 * Methods the page scripts can call: a message callback, an alert, and a lookup of a parameter by
 * name.
 */
package me.garbevo.money.win.offers;

public interface JsCameCall {
	public void callBack(String call);

	public void alert(String message);

	public String getParm(String name);
}
