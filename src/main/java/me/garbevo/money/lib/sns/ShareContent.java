package me.garbevo.money.lib.sns;

/** What is shared: a title, a short description, the text and the link. */
public class ShareContent {
	public final String title;
	public final String desc;
	public final String text;
	public final String url;

	public ShareContent(String title, String desc, String text, String url) {
		this.title = title;
		this.desc = desc;
		this.text = text;
		this.url = url;
	}
}
