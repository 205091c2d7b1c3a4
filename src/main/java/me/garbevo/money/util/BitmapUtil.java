package me.garbevo.money.util;

import android.os.Environment;

import java.io.File;

/** Where saved pictures go: the public Pictures folder's app subfolder, made when missing. */
public class BitmapUtil {

    public static String getImagePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qianka");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
