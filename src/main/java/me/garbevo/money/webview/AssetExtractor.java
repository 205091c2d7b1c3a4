package me.garbevo.money.webview;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.garbevo.money.QKApplication;

/**
 * Copies bundled assets under "app/" into an "app" folder of the external files dir. Any file that
 * already exists there is skipped, so it is never overwritten.
 */
class AssetExtractor {

	private final Context context = QKApplication.getContext();

	private File appDir;
	private String[] assetNames;

	public AssetExtractor(String[] assetNames) {
		this.assetNames = assetNames;
	}

	public boolean extractAssets() throws IOException {

		List<String> assetsToCopy = new ArrayList<String>(); // 需要拷贝的文件

		// This is null when external storage is unavailable; false then means nothing was copied.
		File externalStorage = context.getExternalFilesDir(null);
		if (externalStorage == null) {
			return false;
		}

		// 构建待拷贝的本地文件
		this.appDir = new File(externalStorage.getAbsolutePath() + "/app");

		// 如果目录不存在，先创建
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		for (int i = 0; i < this.assetNames.length; i++) {// 遍历assets中的文件
			File externalFile = new File(this.appDir, this.assetNames[i]);
			// 本地文件不存在，加入待拷贝列表
			if (!externalFile.exists()) {
				assetsToCopy.add(this.assetNames[i]);
			}
		}

		// 拷贝文件
		for (String asset : assetsToCopy) {
			copyAsset(asset);
		}

		return true;

	}

	protected File copyAsset(String assetPath) throws IOException {
		// Asset names are relative to "app/", e.g. "js/a.js" opens app/js/a.js.
		InputStream is = context.getAssets().open(new File("app/" + assetPath).getPath());

		File targetFile = new File(this.appDir, assetPath);

		// 确保父目录存在
		File fileDir = targetFile.getParentFile();
		// Names may hold subfolders, so the parent folder is created before the file is opened.
		fileDir.mkdirs();

		OutputStream output = new FileOutputStream(targetFile);

		byte[] buffer = new byte[1024];

		int size = 0;

		while ((size = is.read(buffer)) != -1) {
			// A zero-byte read falls back to a single-byte read so the loop always advances; -1
			// from read() ends the copy.
			if (size == 0) {// 读到0字节时改为逐字节读取
				int b = is.read();
				if (b < 0)
					break;
				output.write(b);
				continue;
			}
			output.write(buffer, 0, size);
		}

		output.close();

		return targetFile;
	}
}
