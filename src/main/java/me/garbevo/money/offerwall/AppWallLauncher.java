package me.garbevo.money.offerwall;

import android.content.Intent;
import android.text.TextUtils;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.biz.setting.PhoneBindActivity;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.win.offers.AdManager;
import me.garbevo.money.yjf.sdk.AppConfig;
import me.garbevo.money.yjf.sdk.view.WallActivity;

/**
 * Opens an offer wall. The app carries the winads and Yijifen walls; the other platforms are not in
 * this version. A list opened for a task that needs a bound phone first asks for one.
 */
public class AppWallLauncher {

	public static void showAppWall(BaseActivity activity, AdPlatform platform, boolean checkMobile) {
		if (checkMobile && TextUtils.isEmpty(AppGlobals.userinfo.getMobile_number())) {
			PhoneBindActivity.showPage(activity, PhoneBindActivity.TYPE_PHONE_BIND_FROM_TASK);
			return;
		}
		switch (platform) {
			case WINAD:
				AdManager.setUserID(activity, AppGlobals.userinfo.getId());
				AdManager.showAdOffers(activity);
				break;
			case YIJIFEN:
				Intent intent = new Intent(activity, WallActivity.class);
				intent.putExtra("url", AppConfig.wallUrl);
				intent.putExtra("pageType", 0);
				activity.startActivity(intent);
				break;
			default:
				activity.showToast("⊙﹏⊙ 当前版本未开通");
				break;
		}
	}
}
