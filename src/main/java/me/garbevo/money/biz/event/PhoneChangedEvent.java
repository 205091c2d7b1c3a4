package me.garbevo.money.biz.event;

import android.widget.TextView;

import me.garbevo.money.AppGlobals;

/** Posted after the phone number in AppGlobals.userinfo was changed. */
public class PhoneChangedEvent {

	public static void changePhoneNun(TextView mobileView, PhoneChangedEvent event) {
		mobileView.setText(AppGlobals.userinfo.getMobile_number());
	}
}
