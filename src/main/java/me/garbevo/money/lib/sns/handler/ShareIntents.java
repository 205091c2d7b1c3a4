package me.garbevo.money.lib.sns.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import me.garbevo.money.lib.sns.ShareContent;

/** Hands a share to the target's app as text, or tells the user that the app is missing. */
final class ShareIntents {
	private ShareIntents() {
	}

	static void send(AbsSnsShareHandler handler, String packageName, String appName, ShareContent content) {
		if (!handler.isAvailable()) {
			handler.activity.showToast("您还没有安装" + appName + "客户端");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
				.putExtra(Intent.EXTRA_SUBJECT, content.title)
				.putExtra(Intent.EXTRA_TEXT, content.text + " " + content.url);
		try {
			handler.activity.startActivity(intent);
			handler.finishShare();
		} catch (ActivityNotFoundException e) {
			handler.activity.showToast("您还没有安装" + appName + "客户端");
		}
	}
}
