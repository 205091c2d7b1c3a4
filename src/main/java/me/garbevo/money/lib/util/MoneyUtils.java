package me.garbevo.money.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MoneyUtils {
	/** Coins per yuan. */
	private static final int COINS_PER_YUAN = 100;

	/** "上次刷新：" and now, as the cache time is shown. */
	public static String getDefaultRefreshText() {
		return "上次刷新：" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date());
	}

	/** A coin amount as yuan with two decimals; text that is no number reads as 0. */
	public static String getRealMoney(String integral) {
		double coins;
		try {
			coins = Double.parseDouble(integral);
		} catch (RuntimeException e) {
			coins = 0;
		}
		return String.format(Locale.US, "%.2f", coins / COINS_PER_YUAN);
	}
}
