package com.cmcm.cmgame.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The module's folders and whole-file text reads and writes.
 */
public class FileIoUtils {

    /**
     * Where the fetched game data is kept; null without a context.
     */
    public static File getFilesDir(Context context) {
        return context == null ? null : context.getFilesDir();
    }

    /**
     * Shared storage, where the debug logs go.
     */
    public static File getStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readText(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeText(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
