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

public class AssetCopier {
    private String[] fileNames;
    private final Context context;
    private File targetDir;

    public AssetCopier(String[] fileNames) {
        context = QKApplication.getContext();
        this.fileNames = fileNames;
    }

    /**
     * Returns false without copying when getExternalFilesDir yields null. Files already present
     * under the target directory are skipped and never overwritten.
     */
    public boolean copyAssets() throws IOException {
        // 如果target目录中不存在需要的目录则新建它
        List<String> copyFileNames = new ArrayList<>();
        File targetFile = context.getExternalFilesDir(null);
        if (targetFile == null) {
            return false;
        }
        targetDir = new File(targetFile.getAbsolutePath() + "/" + "app");
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }
        for (int i = 0; i < fileNames.length; i++) {
            if (!(new File(targetDir, fileNames[i])).exists()) {
                copyFileNames.add(fileNames[i]);
            }
        }

        for (String fileName : copyFileNames) {
            copyAsset(fileName);
        }
        return true;
    }

    /**
     * 复制文件到app这个目录下
     *
     * @param fileName
     * @return 创建的文件
     */
    public File copyAsset(String fileName) throws IOException {
        final String TO_PATH = "app/" + fileName;
        InputStream inputStream = context.getAssets().open(new File(TO_PATH).getPath());
        File outputFile = new File(targetDir, fileName);
        // Creates intermediate folders for nested names such as "js/a.js".
        outputFile.getParentFile().mkdirs();
        OutputStream outputStream = new FileOutputStream(outputFile);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            } else if (read != 0) {
                outputStream.write(buffer, 0, read);
            } else { // read == 0
                // A zero-length read falls back to a single-byte read so the loop still advances
                // or detects end of stream.
                int b = inputStream.read();
                if (b < 0) {
                    break;
                }
                outputStream.write(b);
            }
        }
        outputStream.close();
        return outputFile;
    }
}
