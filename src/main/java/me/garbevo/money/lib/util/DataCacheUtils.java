package me.garbevo.money.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.lib.BaseEntity;
import me.garbevo.money.util.CommonUtil;

public class DataCacheUtils {
	/**
	 * 7 * 24 * 60 * 60 = 604800 seconds; compared with second-based timestamps in isExpiration.
	 */
	public static final long CACHE_EXPIRATATION_TIME = 7 * 24 * 60 * 60L; // 可缓存的时间(单位：s)
	public static String TAG = DataCacheUtils.class.getSimpleName();

	private DataCacheUtils() {
	}

	public static <T> boolean cacheObject(Context context, T object) {
		if (object == null)
			return false;

		// Keyed only by the runtime class's simple name, so classes with the same simple name
		// share one cache file.
		File file = getCacheFile(context, object.getClass());

		return cacheFile(file, JsonUtils.toJSONString(object));
	}

	public static <T> T getCacheObject(Context context, Class<T> clazz) {
		File file = getCacheFile(context, clazz);

		CacheDataBean bean = getCacheString(file);
		// A missing or expired cache is turned into an empty string handed to parseObject.
		String json = bean == null ? "" : bean.getCacheString();

		return JsonUtils.parseObject(json, clazz);
	}

	public static boolean cacheString(Context context, String key, String data) {
		File file = getCacheFile(context, key);

		return cacheFile(file, data);
	}

	public static CacheDataBean getCacheString(Context context, String key) {
		File file = getCacheFile(context, key);

		return getCacheString(file);
	}

	/**
	 * 从文件中获取数据
	 */
	public static CacheDataBean getCacheString(File file) {
		if (file == null || !file.exists())
			return null;
		CacheDataBean cacheDataBean = null;
		try {
			String json = FileUtils.readFile(file);
			cacheDataBean = JsonUtils.parseObject(json, CacheDataBean.class);

			// Expired files are deleted on read, so later callers also get null. Any exception
			// here, including a null parse result, ends in a null return.
			if (cacheDataBean.isExpiration()) {
				file.delete();
				return null;
			}
		} catch (Exception e) {
			cacheDataBean = null;
			LogUtils.d(TAG, e.getMessage());
		}

		return cacheDataBean;
	}

	/**
	 * 缓存数据到文件中
	 */
	public static boolean cacheFile(File file, String data) {
		try {
			CacheDataBean cacheDataBean = new CacheDataBean();
			cacheDataBean.setCacheString(data);
			FileUtils.writeFile(file, JsonUtils.toJSONString(cacheDataBean));
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * 获取缓存文件
	 */
	public static File getCacheFile(Context context, Class<?> clazz) {
		// The name is hashed here and again in getCacheFile(String), so the file name is the hash
		// of the hash.
		return getCacheFile(context, CommonUtil.getMD5(clazz.getSimpleName()));
	}

	/**
	 * 获取缓存文件
	 *
	 * @param cacheFileName 缓存数据文件名
	 */
	public static File getCacheFile(Context context, String cacheFileName) {
		if (TextUtils.isEmpty(AppGlobals.DEFAULT_JSON_CACHE_PATH)) {
			AppGlobals.DEFAULT_JSON_CACHE_PATH = FileUtils.getCachePath(context) + File.separator + "json";
		}
		return new File(AppGlobals.DEFAULT_JSON_CACHE_PATH + File.separator + CommonUtil.getMD5(cacheFileName));
	}

	/**
	 * 客户端缓存的数据
	 */
	public static class CacheDataBean extends BaseEntity {
		protected String cacheString;
		/**
		 * Seconds, not milliseconds. cacheFile always builds a new bean, so this is the write
		 * time.
		 */
		protected long cacheTime = System.currentTimeMillis() / 1000L; // 缓存时间(单位：s)秒

		public CacheDataBean() {
		}

		public CacheDataBean(String json) {
			super(json);
		}

		/**
		 * 缓存是否过期(当前时间减去缓存时间大于缓存过期时间)
		 */
		public boolean isExpiration() {
			// Strictly greater: cached at 1000 and read at 605800 is still valid; at 605801 it has
			// expired.
			return (System.currentTimeMillis() / 1000L) - cacheTime > DataCacheUtils.CACHE_EXPIRATATION_TIME;
		}

		private static SimpleDateFormat mFromat;

		/**
		 * 获取刷新时间
		 */
		@SuppressLint("SimpleDateFormat")
		public String getCacheTimeStr() {
			if (mFromat == null)
				mFromat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

			// Converts seconds back to milliseconds for Date; cacheTime is long, so the product
			// does not overflow int.
			return "上次刷新：" + mFromat.format(new Date(cacheTime * 1000));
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
