/*
 * Checks and requests runtime permissions through a com.tbruyelle.a.b instance and reports the
 * outcome to a PermissionCallback. requestPermission keeps only the permissions for which a
 * returns false, answers onAllGranted at once if none remain, and otherwise subscribes to the
 * stream from e on that remainder. getRxErrorHandle supplies the error handler for that
 * subscription. The fixed-permission shortcuts all delegate to requestPermission, and
 * isHavepermission applies the same filter without requesting anything.
 */
package me.garbevo.money.util;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class PermissionHelper {
    private PermissionHelper() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    public static final String TAG = "Permission";

    /**
     * Builds an RxErrorHandler bound to the given context, to be passed as rxErrorHandler to
     * requestPermission and the shortcuts, where it backs the ErrorHandleSubscriber.
     */
    public static RxErrorHandler getRxErrorHandle(Context context){
        return RxErrorHandler.builder()
                .with(context)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {
                            return;
                        }
                        if (t instanceof SocketTimeoutException) {
                            return;
                        }
                    }
                })
                .build();
    }

    /**
     * Returns true only when a is true for every given permission; null or empty input gives
     * false. Example: ("X", "Y") with a("Y") false leaves ["Y"] in the list, so the result is
     * false.
     */
    public static boolean isHavepermission(com.tbruyelle.a.b rxPermissions, String... permissions) {
        if (permissions == null || permissions.length == 0) return false;
        List<String> noGrantedPermissions = new ArrayList<>();

        for(String per:permissions){
            if(!rxPermissions.a(per)){
                noGrantedPermissions.add(per);
            }
        }
        return noGrantedPermissions.isEmpty();
    }


    public static void requestPermission(@NonNull final PermissionCallback callback, com.tbruyelle.a.b
            rxPermissions, RxErrorHandler rxErrorHandler, final String... permissions) {
        // With nothing to request the method returns without calling any callback method, so a
        // caller waiting for a result gets none.
        if (permissions == null || permissions.length == 0) return;
        List<String> noGrantedPermissions = new ArrayList<>();

        for(String per:permissions){
            if(!rxPermissions.a(per)){
                noGrantedPermissions.add(per);
            }
        }

        // When every permission already passes a, onAllGranted runs synchronously inside this call
        // and no request is made.
        if (noGrantedPermissions.isEmpty()) {// 本来就已经都允许了，没有申请权限并

            // 全部权限都允许了
            callback.onAllGranted();
            return;
        }

        // Only the still-missing permissions go to e, while b receives the full original count,
        // e.g. 2 for launchCamera even when only CAMERA is missing.
        rxPermissions.e(noGrantedPermissions.toArray(new String[noGrantedPermissions.size()]))
                .b(permissions.length)
                .subscribe(new ErrorHandleSubscriber<Object>(rxErrorHandler) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // If o is not a List the cast fails here; a list holding other element
                        // types fails in the loop with ClassCastException.
                        handlePermissions((List<com.tbruyelle.a.a>) o);
                    }

                    public void handlePermissions(@NonNull List<com.tbruyelle.a.a>
                                                              permissions) {
                        // Scans in order and stops at the first entry whose b is false, so later
                        // failing entries are never reported; onAllGranted is reached only if b is
                        // true for every entry.
                        for (com.tbruyelle.a.a permission : permissions) {
                            if (!permission.b) {
                                // Denied, but the permission may still be asked for again
                                if (permission.c) {
                                    // Arrays.asList gives a fixed-size list, so a callback that
                                    // adds to or removes from it gets
                                    // UnsupportedOperationException.
                                    callback.onDenied(Arrays.asList(permission.a));
                                } else {
                                    // Denied with "never ask again"
                                    callback.onNeverAskAgain(Arrays.asList(permission.a));
                                }
                                return;
                            }
                        }
                        callback.onAllGranted();
                    }
                });
    }



    /**
     * Requests storage write and camera as one batch, so the callback fires once for both; the
     * shortcuts below each pass a single permission.
     */
    public static void launchCamera(@NonNull final PermissionCallback callback,
                                    @NonNull com.tbruyelle.a.b rxPermissions, RxErrorHandler rxErrorHandler) {
        requestPermission(callback, rxPermissions, rxErrorHandler,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        );
    }

    public static void externalStorage(@NonNull final PermissionCallback callback, com.tbruyelle.a.b
            rxPermissions, RxErrorHandler rxErrorHandler) {
        requestPermission(callback,
                rxPermissions, rxErrorHandler,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public static void sendSms(@NonNull final PermissionCallback callback, com.tbruyelle.a.b
            rxPermissions, RxErrorHandler rxErrorHandler) {
        requestPermission(callback, rxPermissions, rxErrorHandler, Manifest.permission.SEND_SMS);

    }

    public static void callPhone(@NonNull final PermissionCallback callback, com.tbruyelle.a.b
            rxPermissions, RxErrorHandler rxErrorHandler) {
        requestPermission(callback, rxPermissions, rxErrorHandler, Manifest.permission.CALL_PHONE);

    }

    public static void readPhonestate(@NonNull final PermissionCallback callback, com.tbruyelle.a.b
            rxPermissions, RxErrorHandler rxErrorHandler) {
        requestPermission(callback, rxPermissions, rxErrorHandler, Manifest.permission
                .READ_PHONE_STATE);

    }

    public static void locationCity(@NonNull final PermissionCallback callback,
                                    com.tbruyelle.a.b rxPermissions,
                                    RxErrorHandler rxErrorHandler) {
        requestPermission(callback, rxPermissions,
                rxErrorHandler, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void installPackages(@NonNull final PermissionCallback callback,
                                       com.tbruyelle.a.b rxPermissions, RxErrorHandler rxErrorHandler) {
        requestPermission(callback, rxPermissions,
                rxErrorHandler,"android.permission.REQUEST_INSTALL_PACKAGES");
    }


    /**
     * Each onNext emission ends in exactly one of these methods, and the synchronous fast path in
     * requestPermission calls only onAllGranted.
     */
    public interface PermissionCallback {
        void onAllGranted();

        void onDenied(List<String> permission);

        void onNeverAskAgain(List<String> permissions);
    }
}
