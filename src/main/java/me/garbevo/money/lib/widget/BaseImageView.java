package me.garbevo.money.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

	/**
	 * DST_IN keeps the drawn image only where the mask is opaque, scaled by the mask's alpha.
	 */
	private static final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private Paint paint;

	private Bitmap maskBitmap;
	/**
	 * The cached bitmap is a reference (use it through {@link WeakReference}
	 * instance) because we want to GC the related object as soon as possible
	 * (this will happen only when there is no other reference to the
	 * drawingCache). When the bitmap is GC-ed, it will draw again its content.
	 */
	private WeakReference<Bitmap> cachedBitmapRef;
	protected Context context;

	public abstract Bitmap getBitmap();

	public BaseImageView(Context context) {
		super(context);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		// Drops the cached composite and recycles the mask, so the next onDraw rebuilds both
		// through getBitmap().
		cachedBitmapRef = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		// The layout editor gets plain ImageView drawing without the mask.
		if (!isInEditMode()) {
			// The layer is always restored in finally, so an early return or exception leaves the
			// canvas save stack balanced.
			int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap bmp = null;
				if (cachedBitmapRef != null)
					bmp = cachedBitmapRef.get();

				if (bmp == null || bmp.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {
						// Sized to the view. A zero width or height makes createBitmap throw,
						// which the catch below absorbs.
						bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas2 = new Canvas(bmp);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(canvas2);
						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = getBitmap();
						}
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(sXfermode);
						// Drawn unscaled at the origin, so the mask only lines up if getBitmap()
						// returns a bitmap of the view's size.
						canvas2.drawBitmap(maskBitmap, 0, 0, paint);
						cachedBitmapRef = new WeakReference<Bitmap>(bmp);
					}
				}
				if (bmp == null) {
					return;
				}

				// The paint is shared with the masking step, so the xfermode must be cleared
				// before the plain draw.
				paint.setXfermode(null);
				canvas.drawBitmap(bmp, 0, 0, paint);
			} catch (Exception e) {
				System.gc();
			} catch (OutOfMemoryError e) {
				System.gc();
			} finally {
				canvas.restoreToCount(saveCount);
			}
		} else {
			super.onDraw(canvas);
		}
	}
}
