package me.garbevo.money.win.offers;

public interface JsCameCall {
	public void callBack(String paramString);

	public void alert(String paramString);

	public String getParm(String paramString);
}
