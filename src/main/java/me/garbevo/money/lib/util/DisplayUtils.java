package me.garbevo.money.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import me.garbevo.money.R;
import me.garbevo.money.util.CommonUtil;

public class DisplayUtils {

	public static int dip2px(Context context, float dp) {
		return CommonUtil.dip2px(context, dp);
	}

	/** Lists get the common spacing on both sides and no divider colour flicker. */
	public static void initListViewPadding(Activity activity, ListView listView) {
		int spacing = activity.getResources().getDimensionPixelSize(R.dimen.public_spacing);
		listView.setPadding(spacing, 0, spacing, 0);
		listView.setCacheColorHint(0);
	}

	/**
	 * Adds the header and footer views that are given; where one is missing and its flag is set, a
	 * blank strip of the common spacing stands in its place.
	 */
	public static void setListViewHeaderFooterView(Activity activity, ListView listView, View header,
			boolean headerSpace, View footer, boolean footerSpace) {
		if (header != null) {
			listView.addHeaderView(header, null, false);
		} else if (headerSpace) {
			listView.addHeaderView(spacer(activity), null, false);
		}
		if (footer != null) {
			listView.addFooterView(footer, null, false);
		} else if (footerSpace) {
			listView.addFooterView(spacer(activity), null, false);
		}
	}

	private static View spacer(Activity activity) {
		View view = new View(activity);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				activity.getResources().getDimensionPixelSize(R.dimen.public_spacing)));
		return view;
	}

	public static int getWindowWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getWindowHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** Scales to fit within width x height; keepRatio keeps the aspect ratio. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean keepRatio) {
		if (keepRatio) {
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			width = Math.max(1, Math.round(bitmap.getWidth() * scale));
			height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
