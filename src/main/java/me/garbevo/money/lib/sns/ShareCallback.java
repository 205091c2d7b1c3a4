package me.garbevo.money.lib.sns;

import android.graphics.drawable.Drawable;

/** The picture that goes with a share, as loaded and as its URL. */
public class ShareCallback {
	public final Drawable icon;
	public final String iconUrl;

	public ShareCallback(Drawable icon, String iconUrl) {
		this.icon = icon;
		this.iconUrl = iconUrl;
	}
}
