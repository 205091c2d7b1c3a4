package me.garbevo.money.lib.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows a picture and cuts out its largest centred square. */
public class CropImageView extends ImageView {

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Bitmap getCroppedImage() {
		Drawable drawable = getDrawable();
		Bitmap source;
		if (drawable instanceof BitmapDrawable) {
			source = ((BitmapDrawable) drawable).getBitmap();
		} else {
			source = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, source.getWidth(), source.getHeight());
			drawable.draw(new Canvas(source));
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
	}
}
