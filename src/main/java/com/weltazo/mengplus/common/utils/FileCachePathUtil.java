package com.weltazo.mengplus.common.utils;

import android.content.Context;

import java.io.File;

import me.garbevo.money.util.FileHelper;

public class FileCachePathUtil {

    /** A folder of that name in the app's disk cache (the external one where there is storage), made if missing. */
    public static File getCacheDirectory(Context context, String name) {
        File dir = new File(FileHelper.getDiskCacheRootDir(context), name);
        dir.mkdirs();
        return dir;
    }
}
