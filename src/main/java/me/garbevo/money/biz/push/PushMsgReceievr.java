/*
 * Handles JPush broadcasts. For a custom message it parses the extras JSON into a MessageBean and
 * attaches the message text. For type 0 with a valid start and end date, it stores the bean in
 * preferences and clears the saved notice status. When a notification is opened and the app is not
 * in the foreground, it starts LoadingActivity in a new task.
 */
package me.garbevo.money.biz.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import me.garbevo.money.util.PreferenceUtils;
import me.garbevo.money.biz.LoadingActivity;
import me.garbevo.money.lib.util.DeviceUtils;
import me.garbevo.money.lib.util.JsonUtils;
import me.garbevo.money.lib.util.LogUtils;

public class PushMsgReceievr extends BroadcastReceiver {
	private final String logTag = PushMsgReceievr.class.getSimpleName();
	
	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.d(logTag, action);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String title = bundle.getString(JPushInterface.EXTRA_TITLE);
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
				LogUtils.d(logTag, "Message title : " + title);
				LogUtils.d(logTag, "Message content : " + message);
				LogUtils.d(logTag, "Message extraJson : " + extraJson);
				// If parsing yields null, or the message text is empty, the check below drops the
				// push and nothing is stored.
				MessageBean msgBean = JsonUtils.parseObject(extraJson, MessageBean.class);
				if ( msgBean != null && !TextUtils.isEmpty(message)) {
					msgBean.setMessage(message);
					LogUtils.d(logTag, JsonUtils.toJSONString(msgBean));
					// Only type 0 is acted on, and any other type is logged above and then
					// ignored.
					switch (msgBean.getType()) {
						case 0:
							// A message fails as a whole if either its start or its end time does
							// not pass the date check.
							if (!MessageBean.isDateValid(msgBean.getStartTime())
									|| !MessageBean.isDateValid(msgBean.getEndTime())) {
								return;
							}

							// The bean's own title wins, then the push title, and a fixed default
							// text is used when both are empty.
							if (TextUtils.isEmpty(msgBean.getTitle())) {
								msgBean.setTitle(TextUtils.isEmpty(title) ? "温馨提示" : title);
							}
							
							PreferenceUtils.setPushMsgContent(context, msgBean);
							PreferenceUtils.clearPushMsgNoticeStatu(context);
							break;
					}
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// If the app is already in the foreground, tapping the notification does nothing here.
			if (!DeviceUtils.isAppForegroundProcess(context, context.getPackageName())) {
				Intent i = new Intent(context, LoadingActivity.class);
				// NEW_TASK is required when an activity is started from a receiver's context, and
				// CLEAR_TOP removes any activities above an existing LoadingActivity in that task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		}
	}
}
