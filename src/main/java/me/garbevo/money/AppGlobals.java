package me.garbevo.money;

import android.content.Context;

import me.garbevo.money.biz.common.UserInfoTask;
import me.garbevo.money.biz.common.entity.BizMessageBean;
import me.garbevo.money.biz.user.entity.UserInfoEntity;
import me.garbevo.money.lib.util.DataCacheUtils;
import me.garbevo.money.util.AppInfo2;
import me.garbevo.money.util.DeviceUtil;

/**
 * State shared by the old screens: the signed-in user (cached on the device, refreshed from the old
 * API), the server's notices, the app and device facts the backdoor page shows, and the JSON cache
 * folder.
 */
public class AppGlobals {
	public static UserInfoEntity userinfo;
	public static BizMessageBean bizMsgInfo;

	public static int version_code = AppInfo2.getAppVersionCode();
	public static String version_name = AppInfo2.getAppVersion();
	public static String git_ver_hash = "";
	public static String channel_id = AppInfo2.getChannel();
	public static String signatures = AppInfo2.getSignInfo();
	public static String android_id = DeviceUtil.getAndroidId();
	public static String ID_IMEI = DeviceUtil.getImei();
	public static String mac = DeviceUtil.getMac();
	public static String master_id = "";

	public static String DEFAULT_CACHE_PATH;
	public static String DEFAULT_JSON_CACHE_PATH;

	static {
		Context context = QKApplication.getContext();
		userinfo = DataCacheUtils.getCacheObject(context, UserInfoEntity.class);
		if (userinfo == null) {
			userinfo = new UserInfoEntity();
		}
		master_id = userinfo.getMasterid() == null ? "" : userinfo.getMasterid();
	}

	/** Keeps the current user on the device, so the next start shows it before the server answers. */
	public static void refreshLocalUserInfo(Context context) {
		DataCacheUtils.cacheObject(context, userinfo);
	}

	/** Loads the current user from the server in the background, then keeps it locally. */
	public static void refreshUserInfo(Context context) {
		new UserInfoTask(context).execute();
	}
}
