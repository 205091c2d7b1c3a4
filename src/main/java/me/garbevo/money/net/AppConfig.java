package me.garbevo.money.net;

import android.content.Context;

import me.garbevo.money.QKApplication;
import me.garbevo.money.util.PrefsUtil;

/**
 * Base URLs of the old API and its web pages. The backdoor page picks the server ("url_model":
 * online, debug or a defined pair "api_url"/"h5_url") and stores the choice; it applies from the
 * next start, read here.
 */
public class AppConfig {
	static final String ONLINE_API_URL = "http://api.appserver.example/zq_api/";
	static final String ONLINE_H5_URL = "http://m.appserver.example/";
	static final String DEBUG_API_URL = "http://192.168.1.234:8002/";
	static final String DEBUG_H5_URL = "http://192.168.1.234/";

	public static String API_URL = ONLINE_API_URL;
	public static String H5_URL = ONLINE_H5_URL;

	static {
		Context context = QKApplication.getContext();
		String model = PrefsUtil.getString(context, "url_model", "online");
		if ("debug".equals(model)) {
			API_URL = DEBUG_API_URL;
			H5_URL = DEBUG_H5_URL;
		} else if ("define".equals(model)) {
			API_URL = PrefsUtil.getString(context, "api_url", ONLINE_API_URL);
			H5_URL = PrefsUtil.getString(context, "h5_url", ONLINE_H5_URL);
		}
	}
}
