package me.garbevo.money.lib.sns;

import android.content.Context;

/** One cell of the share dialog: the target's icon and name. */
public class ShareItem {
	public final int iconRes;
	public final String name;
	public final ShareInfo shareInfo;

	public ShareItem(Context context, int iconRes, String name, ShareInfo shareInfo) {
		this.iconRes = iconRes;
		this.name = name;
		this.shareInfo = shareInfo;
	}
}
