/*
 * Checks whether the app holds the phone-state and external-storage write permissions, and asks an
 * Activity to request both when either is missing. There are two matching pairs of methods: in
 * each, a check method builds the missing list through a get method and treats a null or empty
 * list as granted. Below Android M, or with a null context, the get methods return null, so the
 * checks report true and no request is made.
 */
package com.cmcm.cmgame.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static boolean hasAllPermissions() {
        boolean result;
        List<String> missingPermissions;
        missingPermissions = getMissingPermissions(GlobalConfig.getContext());

        // A null list means no runtime check applies and counts the same as nothing missing.
        if (null == missingPermissions || missingPermissions.size() == 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
    /**
     * 获取缺失的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getMissingPermissions(Context context) {
        // Runtime permissions start at API 23 (M); on earlier versions permissions are granted at
        // install, so no check is made.
        List<String> result = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Phone state is checked first, then storage, so the list holds at most two
                // entries in that order.
                result = new ArrayList<>();
                final String phoneStatePermission = "android.permission.READ_PHONE_STATE";
                if (context.checkSelfPermission(phoneStatePermission) != PackageManager.PERMISSION_GRANTED) {
                    result.add(phoneStatePermission);
                }

                final String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                if (context.checkSelfPermission(storagePermission) != PackageManager.PERMISSION_GRANTED) {
                    result.add(storagePermission);
                }
            }
        }
        return result;
    }

    /**
     * Same result as hasAllPermissions, computed through getMissingPermissionsCompat.
     */
    public static boolean hasPermissionsGranted() {
        boolean result;
        List<String> missingPermissions;
        missingPermissions = getMissingPermissionsCompat(GlobalConfig.getContext());

        if (null == missingPermissions || missingPermissions.size() == 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
    /**
     * 获取缺失的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getMissingPermissionsCompat(Context context) {

        // Gives the same list as getMissingPermissions for the same context.
        List<String> result = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = new ArrayList<>();
                final String phoneStatePermission = "android.permission.READ_PHONE_STATE";

                if (context.checkSelfPermission(phoneStatePermission) != PackageManager.PERMISSION_GRANTED) {
                    result.add(phoneStatePermission);
                }

                final String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                if (context.checkSelfPermission(storagePermission) != PackageManager.PERMISSION_GRANTED) {
                    result.add(storagePermission);
                }
            }
        }
        return result;
    }

    /**
     * needCheckType 为 2 时按 hasAllPermissions 检查，否则按 hasPermissionsGranted 检查；缺权限时发起申请
     */
    public static void requestPermissions(Activity activity, int needCheckType, int requestCode) {

        // Both branches request the same two permissions under requestCode, so the result comes
        // back to the activity's onRequestPermissionsResult with that code. When nothing is
        // missing, no request is made.
        if (2 == needCheckType) {
            if (hasAllPermissions()) {
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            if (hasPermissionsGranted()) {
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }

    }

}
