/*
 * A process-wide singleton that fetches an ad's detail from the server on a background thread and
 * opens the matching screen or download for a wall entry. initDetailInfo stores the caller's
 * handler and wall, then starts DetailFetchTask. detailFromServer posts the request, parses the
 * reply and sends message 1 to that handler on each failure it catches. gotoDetail opens the given
 * activity class for ad_type 0 and WebActivity otherwise.
 */
package me.garbevo.money.yjf.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import me.garbevo.money.yjf.cache.AppCache;
import me.garbevo.money.yjf.sdk.AppConfig;
import me.garbevo.money.yjf.sdk.core.AdManager;
import me.garbevo.money.yjf.sdk.net.HttpClient;
import me.garbevo.money.yjf.sdk.util.AdParser;
import me.garbevo.money.yjf.sdk.util.CommonUtils;
import me.garbevo.money.yjf.sdk.util.Logger;
import me.garbevo.money.yjf.sdk.util.Util;
import me.garbevo.money.yjf.sdk.widget.DetailInfo;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

import org.json.JSONObject;

public class DetailSDK {

	Handler mHandler;

	private Thread detailThread;
	private Context context;

	private WallInfo wallInfo;

	public static DetailSDK instance = null;

	DetailInfo info = new DetailInfo();

	private DetailSDK() {

	}

	/**
	 * Creates the single instance on first use and overwrites its context on every call, so
	 * downloadAd uses the context from the most recent call.
	 */
	public static DetailSDK getInstance(Context context) {
		if (instance == null) {
			instance = new DetailSDK();
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * State 2 is turned back to 0 and its entry dropped from AppCache.downloadMap, so it falls
	 * into the download branch; states 0, 2 and 3 all lead to a download, and any other state does
	 * nothing.
	 */
	public void downloadAd() {
		if ((this.wallInfo != null) && (this.wallInfo.state == 2)) {
			this.wallInfo.state = 0;
			AppCache.downloadMap.remove(String.valueOf(this.wallInfo.id));
		}
		if ((this.wallInfo != null) && ((this.wallInfo.state == 0) || (this.wallInfo.state == 3)))
			AdManager.getInstance(this.context, null).download(this.context, this.wallInfo);
	}

	public DetailInfo getDetailInfo() {
		if (info != null) {
			return info;
		} else {
			return null;
		}
	}

	public void gotoDetail(Context cxt, Class ctt, WallInfo wallInfo) {

		if (wallInfo.ad_type == 0) {
			Intent intent = new Intent(cxt, ctt);
			Bundle bundle = new Bundle();
			bundle.putParcelable("wallInfo", wallInfo);
			intent.putExtras(bundle);
			cxt.startActivity(intent);
		} else {
			// WebActivity takes no extras and reads this static field in onCreate, so it must be
			// set before the activity starts.
			AppConfig.currentWallInfo = wallInfo;
			Intent intent = new Intent();
			intent.setClass(cxt, WebActivity.class);
			cxt.startActivity(intent);
		}

	}

	/**
	 * mHandler is set before the fetch thread starts because detailFromServer sends its failure
	 * messages to it.
	 */
	public void initDetailInfo(Context context, WallInfo wallInfo, Handler handler) {
		instance.mHandler = handler;
		instance.wallInfo = wallInfo;
		detailThread = new Thread(new DetailFetchTask(this, context, wallInfo));
		detailThread.start();
	}

	public void onDestroy() {
		if ((this.detailThread != null) && (this.detailThread.isAlive()))
			this.detailThread.interrupt();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Three paths send message 1 and return null: no network, no response, or an exception while
	 * reading the reply, including an unparsable body, for which Bytes2Json gives null. A status
	 * other than "ok", compared case-insensitively, returns null with no message, and the parsed
	 * detail is returned rather than stored in the info field.
	 */
	final DetailInfo detailFromServer(Context context, int adId) {
		DetailInfo info = null;
		if (!CommonUtils.isNetworkAvailable(context)) {
			mHandler.sendEmptyMessage(1);
			return null;
		}
		// A form-encoded body with session id, device uuid and ad id; for ad 42 it ends with
		// "&adId=42".
		String postData = "sid=" + CommonUtils.getSid(context) + "&uuid=" + CommonUtils.getUuid(context) + "&adId=" + adId;
		byte[] response = HttpClient.post(context, "http://sdk.adwall.example/EScore_Service/visit/ad_detailsE.do", postData);
		if (response == null) {
			mHandler.sendEmptyMessage(1);
			return null;
		}
		try {
			JSONObject returnJson = Util.Bytes2Json(response);
			Logger.debug("[SDK]", "detailFromServer returnJson: " + returnJson.toString());
			String status = returnJson.getString("status");
			JSONObject data = returnJson.getJSONObject("data");
			if (data != null && status.equalsIgnoreCase("ok")) {
				JSONObject allDetailObj = data.getJSONObject("adDetail");
				if (allDetailObj != null) {
					info = AdParser.parseDetailInfo(allDetailObj);
				}
			}
			return info;
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1);
			Logger.error("[ERR]", "detailFromServer: " + e);
			return null;
		}
	}
}
