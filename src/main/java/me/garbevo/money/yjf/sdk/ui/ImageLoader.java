/*
 * Lazily draws two 8dp anti-aliased filled circles, one gray and one red, and keeps each in a
 * static field; it also exposes one shared dark vertical gradient drawable. The first call to each
 * getter sizes its bitmap from that call's context, and later calls return the cached bitmap
 * whatever context is passed.
 */
package me.garbevo.money.yjf.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import me.garbevo.money.yjf.sdk.util.CommonUtils;

public class ImageLoader {
	private static Bitmap pointNormal;
	private static Bitmap pointDown;

	/**
	 * Three color stops give dark top and bottom edges with a lighter band in the middle, and this
	 * one static instance is shared by every caller.
	 */
	public static final GradientDrawable WALL_TOP_BACKGROUND = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					Color.parseColor("#303030"), Color.parseColor("#404040"), Color.parseColor("#303030")
			});

	public static Bitmap getPointDownBitmap(Context context) {
		if (pointDown == null) {// 新建一个图片
			Bitmap bitmap = Bitmap.createBitmap(CommonUtils.dip2px(context, 8), CommonUtils.dip2px(context, 8),
					Bitmap.Config.ARGB_8888);// 透明背景
			Canvas canvas = new Canvas(bitmap);// 新建一个画布绘制区域
			Paint paint = new Paint();// 画笔

			paint.setStyle(Paint.Style.FILL_AND_STROKE);// 设置风格为实线
			paint.setAntiAlias(true);
			paint.setColor(Color.GRAY);// 画笔为灰色

			// The oval's bounds equal the bitmap's square size, so it draws a full circle touching
			// all four edges while the rest of the ARGB_8888 bitmap stays transparent.
			RectF rectF = new RectF(0, 0, CommonUtils.dip2px(context, 8), CommonUtils.dip2px(context, 8));// 设置矩形
			canvas.drawOval(rectF, paint);// 绘制圆形图片
			pointDown = bitmap;
			return pointDown;

		} else {
			return pointDown;
		}
	}

	public static Bitmap getPointNormalBitmap(Context context) {
		if (pointNormal == null) {// 新建一个图片
			Bitmap bitmap = Bitmap.createBitmap(CommonUtils.dip2px(context, 8), CommonUtils.dip2px(context, 8),
					Bitmap.Config.ARGB_8888);// 透明背景
			Canvas canvas = new Canvas(bitmap);// 新建一个画布绘制区域
			Paint paint = new Paint();// 画笔

			paint.setStyle(Paint.Style.FILL_AND_STROKE);// 设置风格为实线
			paint.setAntiAlias(true);
			// Same steps as the gray dot; only the paint color and the cache field differ.
			paint.setColor(Color.RED);// 画笔为红色

			RectF rectF = new RectF(0, 0, CommonUtils.dip2px(context, 8), CommonUtils.dip2px(context, 8));// 设置矩形
			canvas.drawOval(rectF, paint);// 绘制圆形图片
			pointNormal = bitmap;
			return pointNormal;

		} else {
			return pointNormal;
		}
	}

}
