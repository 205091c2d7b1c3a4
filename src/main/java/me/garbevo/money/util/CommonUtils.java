package me.garbevo.money.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

import me.garbevo.money.R;

/** Form checks and small look-ups of the old screens. */
public class CommonUtils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isCorrectPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** The text an input field shows as its error, in red. */
	public static CharSequence getEditTextErrorString(String message) {
		SpannableString text = new SpannableString(message);
		text.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/** The badge of the level the user has reached. */
	public static int getCurrLevelResouceId(int level) {
		return R.drawable.user_level_current;
	}
}
