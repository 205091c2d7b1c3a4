package me.garbevo.money.biz.event;

import android.app.Activity;
import android.widget.ImageView;

import me.garbevo.money.MyApplication;
import me.garbevo.money.R;

/** Posted after a new avatar was uploaded; absolute is its URL. */
public class AvatarChangedEvent {
	private final String absolute;

	public AvatarChangedEvent(String absolute) {
		this.absolute = absolute;
	}

	public String getAbsolute() {
		return absolute;
	}

	public static void changeHeadImage(Activity activity, ImageView avatarView, AvatarChangedEvent event) {
		MyApplication.getInstance().getImageLoader().displayImage(avatarView, event.getAbsolute(),
				R.drawable.common_default_portrait_bg);
	}
}
