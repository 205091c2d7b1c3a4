/*
 * Stores the allowed hosts sent by the page: the "host" array is read into strings, put into
 * AppConfig, and saved. The callback always gets a plain response, even when nothing was stored.
 */
package me.garbevo.money.webview.handlers;

import android.content.Context;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import me.garbevo.money.util.AppConfig;

/**
 * Save host whitelist list
 * 
 * */
public class HostWhitelistHandler extends BaseMessageHandler implements MessageHandler {
	private Context context;
	
	public HostWhitelistHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handle(JSONObject json, Callback callback) {
		JSONObject data = getData(json);
		String callbackId = getStringValueByField(json, "callbackId");
		
		if (data.has("host")) {
			List<String> hosts = parseStringList(data, "host");
			saveHostWhitelist(hosts);
		}
		
		if (callback != null){
			String response = makeResponse(callbackId);
			callback.onCallback(response);
		}
	}
	
	/**
	 * Returns null when the field is missing, is not an array, or is empty. optString turns
	 * non-string entries into text, so 123 becomes "123".
	 */
	private List<String> parseStringList(JSONObject json, String name) {
		List<String> hosts = null;
		try {
			JSONArray jsonArray = json.optJSONArray(name);
			if (jsonArray != null && jsonArray.length() > 0) {
				hosts = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String h = jsonArray.optString(i);
					hosts.add(h);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hosts;
	}

	/**
	 * Null or empty lists leave the saved whitelist unchanged. Errors from AppConfig are dropped
	 * without notice.
	 */
	public void saveHostWhitelist(List<String> hosts) {
		if (hosts == null || hosts.isEmpty()) {
			return;
		}
		try {
			AppConfig.setHostsWhiteList(hosts);
			AppConfig.save();
		} catch (Exception e) {
		}
	}
}
