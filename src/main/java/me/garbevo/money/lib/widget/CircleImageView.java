package me.garbevo.money.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** An image shown inside a circle (avatars). */
public class CircleImageView extends BaseImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The mask: an opaque circle filling the view. */
	@Override
	public Bitmap getBitmap() {
		int width = Math.max(1, getWidth());
		int height = Math.max(1, getHeight());
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		new Canvas(mask).drawOval(0, 0, width, height, paint);
		return mask;
	}
}
