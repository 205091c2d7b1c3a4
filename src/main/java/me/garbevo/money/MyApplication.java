package me.garbevo.money;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.lib.util.DataCacheUtils;
import me.garbevo.money.net.ApiClient;
import me.garbevo.money.net.ImageLoader;

/**
 * What the old screens reach through their app object: the open activities, the old API client,
 * the image loader and cache, and the account. The Application itself is QKApplication; this object
 * is made on first use from its context, and then loads the signed-in user from the server.
 */
public class MyApplication {
	private static MyApplication instance;

	private final Context context;
	private final ActivityStack activities = new ActivityStack();
	private final ApiClient api = new ApiClient();
	private final ImageLoader imageLoader = new ImageLoader();
	private final AccountManager accountManager = new AccountManager();

	private MyApplication(Context context) {
		this.context = context;
	}

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication(QKApplication.getContext());
			AppGlobals.refreshUserInfo(instance.context);
		}
		return instance;
	}

	public ActivityStack getActivityManager() {
		return activities;
	}

	public ActivityStack getSettings() {
		return activities;
	}

	public ApiClient getApi() {
		return api;
	}

	public ApiClient getApiClient() {
		return api;
	}

	public ApiClient getAppConfig() {
		return api;
	}

	public ApiClient getTaskService() {
		return api;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public ImageLoader getImageCache() {
		return imageLoader;
	}

	public AccountManager getAccountManager() {
		return accountManager;
	}

	public Typeface getIconTypeface() {
		return Typeface.DEFAULT;
	}

	/** The old screens that are open, oldest first. */
	public static class ActivityStack {
		private final List<Activity> open = new ArrayList<Activity>();

		public void addActivity(Activity activity) {
			open.add(activity);
		}

		public void removeActivity(Activity activity) {
			open.remove(activity);
		}
	}

	/** The device's account data. */
	public class AccountManager {
		/** Drops what was cached for the previous account and keeps only the current user. */
		public void clear() {
			File dir = DataCacheUtils.getCacheFile(context, "").getParentFile();
			File[] files = dir == null ? null : dir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			AppGlobals.refreshLocalUserInfo(context);
		}
	}
}
