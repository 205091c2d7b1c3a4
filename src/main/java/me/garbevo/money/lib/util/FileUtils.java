package me.garbevo.money.lib.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.garbevo.money.QKApplication;

public class FileUtils {

	public static String readFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void writeFile(File file, String text) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The app's cache folder, on external storage when there is one. */
	public static String getCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/** Writes the bitmap as "name.png" into the cache folder; null if that fails. */
	public static File saveBitmap(Bitmap bitmap, String name) {
		File file = new File(getCachePath(QKApplication.getContext()), name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			LogUtils.e("FileUtils", e.getMessage());
			return null;
		}
	}
}
