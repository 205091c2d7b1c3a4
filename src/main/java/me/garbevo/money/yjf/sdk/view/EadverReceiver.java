/*
 * Reacts to package install and removal broadcasts, taking the package name as the data string
 * with its "package:" prefix removed, so "package:com.example.app" yields "com.example.app".
 * Installs are passed to AdManager only while AppCache.downloadMap has entries. Removals are
 * handled by PackageRemovedTask on a new thread, which keeps that work off the main thread where
 * onReceive runs.
 */
package me.garbevo.money.yjf.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garbevo.money.yjf.cache.AppCache;
import me.garbevo.money.yjf.sdk.core.AdManager;

public class EadverReceiver extends BroadcastReceiver {
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			String installPackageName = intent.getDataString().replace("package:", "");
			if (AppCache.downloadMap != null && AppCache.downloadMap.size() > 0) {
				AdManager.getInstance(context, null).onAppInstalled(context, installPackageName);
			}
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			final String uninstallPackageName = intent.getDataString().replace("package:", "");
			new Thread(new PackageRemovedTask(this, uninstallPackageName)).start();
		}
	}
}
