/*
 * Caches objects and strings as JSON files, one file per key, each wrapped in a CacheDataBean that
 * records its write time in seconds. An object is cached under its runtime class's simple name, so
 * each class has one slot. Reads go through getCacheString(File), which parses the wrapper and
 * deletes the file once it is older than seven days. Read and write errors are only logged, and
 * the methods return null or false.
 */
package me.garbevo.money.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.entity.BaseEntity;

/**
 * cache json data bean
 */
public class DataCacheUtils {

	public static String TAG = DataCacheUtils.class.getSimpleName();

	/**
	 * Seven days in seconds: 7 × 24 × 60 × 60 = 604800, compared against the second-based
	 * timestamps in CacheDataBean.
	 */
	public static final long CACHE_EXPIRATATION_TIME = 7 * 24 * 60 * 60l;

	private DataCacheUtils() {
	}

	public static <T> boolean cacheObject(Context context, T o) {
		if (null == o) {
			return false;
		} else {
			// The file is chosen by the object's runtime class, so getCacheObject finds it only
			// when asked with that same class.
			File f = getCacheFile(context, o.getClass());
			return cacheFile(f, JsonUtils.toJSONString(o));
		}
	}

	/**
	 * 获取指定数据
	 */
	public static <T> T getCacheObject(Context context, Class<T> cls) {
		File f = getCacheFile(context, cls);
		CacheDataBean cd = getCacheString(f);
		// A missing or expired file makes getCacheString return null, and an empty string is then
		// handed to the parser.
		return JsonUtils.parseObject(cd == null ? "" : cd.getCacheString(), cls);
	}

	public static boolean cacheString(Context context, String key, String json) {
		return cacheFile(getCacheFile(context, key), json);
	}

	public static CacheDataBean getCacheString(Context context, String key) {
		return getCacheString(getCacheFile(context, key));
	}

	/**
	 * read cache file, expired files are deleted
	 */
	public static CacheDataBean getCacheString(File f) {
		CacheDataBean db = null;
		if (f != null && f.exists()) {
			try {
				// If reading or parsing throws, the message is logged and null is returned, with
				// the file left in place.
				db = JsonUtils.parseObject(FileUtils.readFile(f), CacheDataBean.class);
				if (db.isExpiration()) {
					db = null;
					f.delete();
				}
			} catch (Exception e) {
				LogUtils.d(TAG, e.getMessage());
			}
		}
		return db;
	}

	/**
	 * save json cache file
	 */
	public static boolean cacheFile(File f, String json) {
		try {
			CacheDataBean db = new CacheDataBean();
			db.setCacheString(json);
			FileUtils.writeFile(f, JsonUtils.toJSONString(db));
			return true;
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * get cache file
	 */
	public static File getCacheFile(Context context, Class<?> cls) {

		// The simple name is hashed here, and that hash is hashed again by getCacheFile(Context,
		// String).
		return getCacheFile(context, Md5Utils.Md5(cls.getSimpleName()));
	}

	/**
	 * get cahce file
	 */
	public static File getCacheFile(Context context, String key) {

		// Fills AppGlobals.DEFAULT_CACHE_PATH from FileUtils on first use. The file itself is
		// placed under AppGlobals.DEFAULT_JSON_CACHE_PATH and named by the MD5 of the key.
		if (TextUtils.isEmpty(AppGlobals.DEFAULT_CACHE_PATH)) {
			AppGlobals.DEFAULT_CACHE_PATH = FileUtils.getCachePath(context);
		}
		return new File(AppGlobals.DEFAULT_JSON_CACHE_PATH + File.separator + Md5Utils.Md5(key));
	}

	public static class CacheDataBean extends BaseEntity {

		private static SimpleDateFormat mFromat;

		protected String cacheString;

		/**
		 * Defaults to the creation time in seconds, so a bean built in cacheFile stamps the write
		 * time.
		 */
		protected long cacheTime = (System.currentTimeMillis() / 1000);

		public CacheDataBean() {
		}

		public CacheDataBean(String json) {
			super(json);
		}

		public boolean isExpiration() {
			long cur = (System.currentTimeMillis() / 1000);
			// Example: written at 1000 s and read at 605801 s gives 604801 > 604800, so the entry
			// has expired. Exactly 604800 seconds later it is still valid.
			return cur - cacheTime > DataCacheUtils.CACHE_EXPIRATATION_TIME;
		}

		@SuppressLint("SimpleDateFormat")
		public String getCacheTimeStr() {

			if (mFromat == null) {
				// One static formatter, created on the first call, is shared by all beans.
				mFromat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			}
			StringBuilder sb = new StringBuilder();
			sb.append("上次刷新：");
			// cacheTime holds seconds, so it is multiplied by 1000 for Date.
			sb.append(mFromat.format(new Date(cacheTime * 1000)));
			return sb.toString();
		}

		public String getCacheString() {
			return cacheString;
		}

		public long getCacheTime() {
			return cacheTime;
		}

		public void setCacheTime(long cacheTime) {
			this.cacheTime = cacheTime;
		}

		public void setCacheString(String cacheString) {
			this.cacheString = cacheString;
		}

	}
}
