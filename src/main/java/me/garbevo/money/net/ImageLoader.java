package me.garbevo.money.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.garbevo.money.lib.util.LogUtils;

/** Loads pictures by URL in the background into image views, keeping recent ones in memory. */
public class ImageLoader {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService loader = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());

	/** The picture of this URL if it is in memory, else null. */
	public Bitmap getBitmap(String url) {
		return TextUtils.isEmpty(url) ? null : cache.get(url);
	}

	/** Shows the default picture until the URL's picture has loaded; no URL keeps the default. */
	public void displayImage(final ImageView view, final String url, int defaultRes) {
		view.setTag(url);
		Bitmap cached = getBitmap(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(defaultRes);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		loader.execute(() -> {
			try (InputStream in = new URL(url).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					cache.put(url, bitmap);
					main.post(() -> {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					});
				}
			} catch (Exception e) {
				LogUtils.e("ImageLoader", url + ": " + e.getMessage());
			}
		});
	}
}
