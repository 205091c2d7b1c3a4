/*
 * Keeps byte payloads as files under filesDir/infoc_sdk_s/<dir>, named key_uuid_millis_index.ich.
 * saveToCache writes each new file with index 0 under a file lock, and readFile loads one back.
 * renameWithNewIndex raises the trailing index after each retry. shouldSend reads the millis and
 * the index back from the name to decide whether a file is due. getCacheDir rebuilds the same
 * directory path.
 */
package com.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileCache {
    /**
     * Returns true only when the lock was taken and the bytes written. A null context or payload
     * returns false before any directory is made, and the base directory is made before the
     * subfolder because mkdir creates one level.
     */
    public static boolean saveToCache(Context context, String dir, String kbe, byte[] infoc) {
        FileOutputStream fos = null;
        boolean isLocked;
        if (context == null || infoc == null) {
            return false;
        }
        File base = new File(context.getFilesDir(), "infoc_sdk_s");
        if (!base.exists()) {
            base.mkdir();
        }
        File folder = new File(base, dir);
        if (!folder.exists()) {
            folder.mkdir();
        }
        String filename = kbe + "_" + UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + "_0.ich";
        try {
            fos = new FileOutputStream(new File(folder, filename));
            // tryLock returns null instead of waiting when the file is already locked, and the
            // method then reports false.
            FileLock fileLock = fos.getChannel().tryLock();
            if (fileLock != null) {
                fos.write(infoc);
                fileLock.release();
                isLocked = true;
            } else {
                isLocked = false;
            }
            fos.close();
            return isLocked;
        } catch (IOException e) {
            Logger2.logException(e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    /**
     * Returns the whole file even past 1024 bytes: the cap only sizes the buffer, and the loop
     * reads to end of file. A file with no available bytes gives null.
     */
    public static byte[] readFile(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            long size = (long) fis.available();
            if (size > ((long) 1024)) {
                size = 1024;
            }
            if (size <= 0) {
                return null;
            }
            byte[] buffer = new byte[((int) size)];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int num = fis.read(buffer);
                if (num == -1) {
                    break;
                }
                baos.write(buffer, 0, num);
            }
            return baos.toByteArray();
        } finally {
            fis.close();
        }
    }

    public static File getCacheDir(Context context, String dir) {
        return new File(context.getFilesDir() + File.separator + "infoc_sdk_s" + File.separator + dir);
    }

    public static void renameWithNewIndex(File file) {
        try {
            String name = file.getName();
            Matcher matcher = Pattern.compile(".*_(\\d+).ich").matcher(name);
            // Example: a_u_123_0.ich becomes a_u_123_1.ich, and a name with no trailing number
            // gets index 1. A refused rename leaves the file unchanged without logging.
            String newName = name.replaceAll("_(\\d+).ich", "_" + (matcher.matches() ? Integer.parseInt(matcher.group(1)) + 1 : 1) + ".ich");
            if (file.renameTo(new File(file.getParent() + File.separator + newName))) {
                Logger2.debug("重命名：" + name + "  --> " + newName);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    // True when the file carries no timestamp, is old enough, or has been retried often enough.
    public static boolean shouldSend(File file, int threshold, int uploadCacheMin, int pollingTime) {
        long day = 0;
        int seq = 0;
        // pollingTime arrives in milliseconds and becomes whole seconds plus one, so 60000 becomes
        // 61; both thresholds are divided by it.
        pollingTime = (pollingTime / 1000) + 1;
        try {
            String name = file.getName();
            Matcher matcher = Pattern.compile(".*_(\\d+)_(\\d+).ich").matcher(name);
            // Group 1 is the millis written by saveToCache and group 2 the retry index; a name
            // that doesn't match leaves day at 0, which makes the result true.
            if (matcher.matches()) {
                day = Long.parseLong(matcher.group(1));
                seq = Integer.parseInt(matcher.group(2));
                matcher.reset(String.valueOf(seq + 1));
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        // Example with pollingTime 60000: threshold 300 gives 4 days, and uploadCacheMin 120 gives
        // 1, which is raised to the minimum of 3 retries.
        int day_threshold = threshold / pollingTime;
        if (day_threshold <= 0) {
            day_threshold = 1;
        }
        int seq_threshold = uploadCacheMin / pollingTime;
        if (seq_threshold < 3) {
            seq_threshold = 3;
        }
        // Age is counted in whole days elapsed since the millis in the name.
        if (day <= ((long) 0) || ((long) ((System.currentTimeMillis() - day) / 86400000L + 0.5d)) >= day_threshold || seq >= seq_threshold) {
            return true;
        }
        return false;
    }
}
