/*
 * Static helpers for an Android app: recursive file deletion, dp-to-pixel conversion, lowercase
 * MD5 hex digests, completion of protocol-relative URLs, running-service lookup, dialog width
 * sizing, an API-level check and a content-picker launch. The methods share no state and can be
 * called in any order.
 */
package me.garbevo.money.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AppUtils {

    /**
     * A plain-file root is deleted directly. For a directory root only its contents are removed
     * and root itself stays in place. Every exception is swallowed, so failures are silent.
     */
    public static void deleteAllFiles(File root) {
        try {
            if (root != null && root.exists()) {
                if (root.isFile()) {
                    root.delete();
                    return;
                }
                // listFiles returns null when the directory cannot be read; that case and an empty
                // directory both end the call with nothing deleted.
                File[] files = root.listFiles();
                if (files == null || files.length == 0) {
                    return;
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        // The directory is emptied first because File.delete refuses to remove a
                        // directory that still has children.
                        deleteAllFiles(file);
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }
                    } else if (file.exists()) {
                        // The recursive call deletes the file through its isFile branch.
                        deleteAllFiles(file);
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Converts density-independent pixels to pixels, rounding half up for non-negative values:
     * with density 2.75, 10dp gives 27.5 + 0.5 = 28.0, which is cast to 28.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * Returns null or "" unchanged. Otherwise it returns the 32-character lowercase hex MD5 of the
     * string's bytes in the platform default charset, or "" if the algorithm lookup fails.
     */
    public static String getMD5(String val) {
        if (TextUtils.isEmpty(val)) {
            return val;
        }
        MessageDigest messageDigest = null;
        String val2 = "";

        try {
            // Algorithm names are matched case-insensitively, so "md5" resolves to MD5.
            messageDigest = MessageDigest.getInstance("md5");
            messageDigest.update(val.getBytes());
            byte[] m = messageDigest.digest();
            StringBuilder sb = new StringBuilder();

            for (byte mb : m) {
                // Masking with 255 turns the signed byte into 0..255, so -1 becomes "ff" rather
                // than "ffffffff". Values below 16 give one digit, so the leading zero keeps every
                // byte at two characters: 10 becomes "0a".
                String temp = Integer.toHexString(mb & 255);
                if (temp.length() == 1) {
                    sb.append("0");
                }

                sb.append(temp);
            }

            val2 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return val2;
    }

    public static String initImgUrl(String url) {
        return url.startsWith("//") ? "https:" + url : url;
    }

    /**
     * Returns true only when a running service's class name equals className exactly. An empty or
     * null name returns false without querying ActivityManager.
     */
    public static Boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if ("".equals(className) || className == null) {
            return isRunning;
        }
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE asks for every running service with no cap on the count.
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList) activityManager.getRunningServices(Integer.MAX_VALUE);// 所有活动服务
        if (serviceList.size() <= 0) {
            return isRunning;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;// 是否在运行
                break;
            }
        }

        return isRunning;
    }


    /**
     * Sets the dialog's content view to 76% of the screen width: a screen 1080 px wide gives
     * (int)820.8 = 820. The method returns without changes if any piece is null or ct is not an
     * Activity, because the width comes from the Activity's window manager. Exceptions are
     * swallowed.
     */
    public static void setDialogSize(Context ct, Dialog dialog) {

        if (ct == null || dialog == null) {
            return;
        }

        try {
            Window window = dialog.getWindow();
            if (window == null || window.getDecorView() == null) {
                return;
            }

            View dcView = window.getDecorView().findViewById(android.R.id.content);
            if (dcView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParam = dcView.getLayoutParams();
            if (layoutParam == null) {
                return;
            }
            if (ct == null || !(ct instanceof Activity)) {
                return;
            }
            int width = ((Activity) ct).getWindowManager().getDefaultDisplay().getWidth();
            layoutParam.width = (int) (width * 0.76);
            // Editing layoutParam alone does not re-lay out the view; setLayoutParams applies the
            // new width.
            dcView.setLayoutParams(layoutParam);
        } catch (Exception e) {
        }

    }



    /** isDestroyed() is there from Android 4.2 (API 17) on. */
    public static boolean hasJellyBean4_2() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** Lets the user pick content of the MIME type; the result comes back with the request code. */
    public static void jumpToSelectedMimeTypeActivity(Activity activity, String mimeType, int requestCode) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        activity.startActivityForResult(intent, requestCode);
    }
}
