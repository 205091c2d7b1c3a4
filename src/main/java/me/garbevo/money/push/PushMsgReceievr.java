/*
 * Receives JPush broadcasts and acts on two actions. For a custom message it parses the extra JSON
 * into a PushNotice. When that notice has type 0, non-empty message content and two parseable
 * times, it saves the notice as JSON under "push_msg_content" and clears the stored notice status.
 * For an opened notification it builds a PushMsg from the extra JSON and starts SplashActivity
 * with it. isAppForegroundProcess is a separate static check of whether a given package is in the
 * foreground.
 */
package me.garbevo.money.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.app.datacollect.utils.AppLog;

import me.garbevo.money.bean.PushMsg;
import me.garbevo.money.splash.SplashActivity;
import me.garbevo.money.util.PushNoticePrefs;
import me.garbevo.money.util.JsonUtil;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushMsgReceievr extends BroadcastReceiver {
	private final String tag = "PushMsgReceievr";

	/**
	 * Any failure while reading the extra JSON is caught, including a null extra string, which
	 * JSONObject rejects. The message is still sent with whatever was read before the failure,
	 * which at worst is an empty type, an empty url and no property.
	 */
	private void handleNotificationOpened(final Context context, Bundle bundle) {
		final String extral = bundle.getString(JPushInterface.EXTRA_EXTRA);

		String qkType = "";
		String url = "";
		PushMsg.Property pro = null;
		try {
			JSONObject jso = new JSONObject(extral);
			qkType = jso.optString("qkType");
			url = jso.optString("url");

			JSONObject prop = jso.optJSONObject("property");
			if (prop != null) {
				pro = new PushMsg.Property();
				// Each property is set only when its key is present, so absent keys keep the
				// Property defaults; optLong and optInt give 0 when a present value cannot be
				// coerced.
				if (prop.has("updateInterval")) {
					pro.setUpdateInterval(prop.optLong("updateInterval"));
				}
				if (prop.has("navBackgroundColor")) {
					pro.setNavBackgroundColor(prop.optInt("navBackgroundColor"));
				}
				if (prop.has("navFontColor")) {
					pro.setNavFontColor(prop.optInt("navFontColor"));
				}
				if (prop.has("prompt_title")) {
					pro.setPrompt_title(prop.optString("prompt_title"));
				}
				if (prop.has("prompt_subtitle")) {
					pro.setPrompt_subtitle(prop.optString("prompt_subtitle"));
				}
			}
		} catch (Exception e) {
		}
		Log.d(tag, ">>qkType>>>" + qkType + ">>>>url>>>" + url);
		PushMsg msg = new PushMsg();
		msg.setQkType(qkType);
		msg.setUrl(url);
		if (pro != null) {
			msg.setProperty(pro);
		}
		try {
			
			Intent mainIntent = new Intent();
			mainIntent.setClass(context, SplashActivity.class);
			mainIntent.putExtra("pushMsg", msg);
			// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP clears
			// activities above an existing SplashActivity in that task.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);

		} catch (Exception e) {
		}
	}
	
	public static boolean isAppForegroundProcess(Context context, String packageName)  { 
        boolean topApp = false;  
        try {  
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the topmost task is examined, and its base activity's package is compared with
            // the package name; any exception, such as an empty list, leaves the result false.
            ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);  
            String foregroundActivity = foregroundTaskInfo.baseActivity.getPackageName();  
            topApp = packageName.equals(foregroundActivity);  
            // On API 21 and later a miss falls back to the first running process entry, matching
            // its process name against the package name.
            if (topApp == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){  
                ActivityManager.RunningAppProcessInfo foregroundAppProcess = activityManager.getRunningAppProcesses().get(0);  
                topApp = packageName.equals(foregroundAppProcess.processName);  
            }  
        }catch (Exception e){  
        }  
        return topApp;  
    }  
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = null;
		String action = intent.getAction();
		AppLog.d(tag, action);
		

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			bundle = intent.getExtras();
			if (bundle == null)
				return;

			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extralStr = bundle.getString(JPushInterface.EXTRA_EXTRA);

			AppLog.d(tag, "Message title : " + title);
			AppLog.d(tag, "Message content : " + content);
			AppLog.d(tag, "Message extraJson : " + extralStr);

			// A null parse result or empty message content ends handling without storing anything.
			PushNotice notice = JsonUtil.parseObject(extralStr, PushNotice.class);
			if (notice == null || TextUtils.isEmpty(content)) {
				return;
			}

			notice.setContent(content);
			AppLog.d(tag, JsonUtil.toJSONString(notice));
			// Only type 0 notices go on to be stored; every other type stops here.
			if (notice.getType() != 0) {
				return;
			}

			// The notice is stored and the status cleared only when both times parse; a blank notice
			// title falls back to the push title, then to a default.
			if (PushNotice.isDateValid(notice.getStartTime()) && PushNotice.isDateValid(notice.getEndTime())) {
				if (TextUtils.isEmpty(notice.getTitle())) {
					notice.setTitle(TextUtils.isEmpty(title) ? "温馨提示" : title);
				}
				// The stored JSON carries the message content set above and the title resolved
				// just before.
				PushNoticePrefs.saveString(context, "push_msg_content", JsonUtil.toJSONString(notice));
				PushNoticePrefs.clearPushMsgNoticeStatu(context);
			}

		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// 这个地方 做点击开的的动作
			Bundle nbundle = intent.getExtras();
			handleNotificationOpened(context, nbundle);
		}
		return;
	}
}
