package me.garbevo.money.read;

import me.garbevo.money.ui.WebViewToolBar;

/**
 * A WebViewToolBar that adds theme colors and a host shown in the title.
 */
public interface IReadWebViewToolBar extends WebViewToolBar {

	/**
	 * 初始化工具栏主题
	 */
	public void initReadToolBarTheme(int backgroudColor, int fontColor);

	/**
	 * 设置 title 的host
	 */
	public void setTitleHost(String url);

	/**
	 * 设置 host
	 * 
	 * @param show
	 *            是否显示host
	 * @param host
	 *            host url
	 */
	public void setTitleHost(boolean show, String host);

	public void setTitleHostStyle();

}
