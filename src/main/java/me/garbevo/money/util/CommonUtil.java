/*
 * Static helpers that share no state and need no call order. They hash strings to hex MD5, empty
 * directory trees, size dialogs against the screen, convert dp to pixels, complete image URLs and
 * look up running services by class name. Each method works on its own arguments and the Android
 * context it is given.
 */
package me.garbevo.money.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Common utilities. <br>
 */
public class CommonUtil {

    /**
     * 将字符串加密成MD5
     *
     * @param str 原始字符串
     * @return MD5
     */
    public static String getMD5(String str) {
        // Null or empty input is returned unchanged, so null yields null; the result stays empty
        // if the MD5 provider cannot be obtained.
        String result = "";
        if (TextUtils.isEmpty(str)) {
            result = str;
        } else {
            try {
                MessageDigest md5 = MessageDigest.getInstance("md5");
                // getBytes() uses the platform default charset, so the digest of non-ASCII text
                // depends on that charset.
                md5.update(str.getBytes());
                byte[] bytes = md5.digest();
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Masking with 0xFF maps a negative byte to 0-255, and one-digit results are
                    // padded, e.g. byte 0x0A gives "a" and is written "0a", so a successful hash
                    // is 32 lowercase hex characters.
                    String stmp = Integer.toHexString(b & 0XFF);
                    if (stmp.length() == 1) {
                        sb.append("0").append(stmp);
                    } else {
                        sb.append(stmp);
                    }
                }
                result = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Empties a tree depth-first: a plain file passed as root is deleted, but a directory passed
     * as root keeps existing with all its children removed. Every exception is swallowed, so
     * failures go unreported.
     */
    public static void deleteAllFiles(File root) {
        if (root != null) {
            try {
                if (root.exists()) {
                    if (root.isFile()) {
                        root.delete();
                    } else {
                        File files[] = root.listFiles();
                        if (files != null && files.length != 0) {
                            for (File f : files) {
                                if (f.isDirectory()) { // 判断是否为文件夹
                                    deleteAllFiles(f);
                                    try {
                                        f.delete();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    if (f.exists()) { // 判断是否存在
                                        // Recursing on a file deletes it through the isFile
                                        // branch, so the following delete finds nothing left and
                                        // just returns false.
                                        deleteAllFiles(f);
                                        try {
                                            f.delete();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the dialog content width to 76% of the display width, e.g. 1080 px gives (int) 820.8 =
     * 820. Nothing changes unless the context is an Activity and the window, content view and
     * layout params all exist; exceptions are swallowed.
     */
    public static void setDialogSize(Context mContext, Dialog dialog) {
        if (mContext == null || dialog == null)
            return;
        try {
            Window window = dialog.getWindow();
            if (window == null || window.getDecorView() == null)
                return;
            View contentView = window.getDecorView().findViewById(android.R.id.content);
            if (contentView == null)
                return;
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams == null)
                return;
            if (mContext instanceof Activity) {
                Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                double width = defaultDisplay.getWidth();
                layoutParams.width = (int) (width * 0.76);
                contentView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String initImgUrl(String url) {
        if (url.startsWith("//")) {
            return "https:" + url;
        } else {
            return url;
        }
    }

    public static Boolean isServiceRunning(Context mContext, String className) {
        // Null or empty names return false before any system service is queried.
        if ("".equals(className) || className == null) {
            return false;
        }
        Boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests every running service and matches the exact fully qualified class name; an
        // empty list gives false.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}
