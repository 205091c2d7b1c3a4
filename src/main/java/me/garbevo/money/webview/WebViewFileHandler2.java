/*
 * Lets a web page's file input be answered with an image from the camera or the gallery.
 * handleFileChooser stores the page's ValueCallback and shows an action sheet with both choices.
 * Each choice starts an activity for result under its own request code, and the host activity must
 * pass onActivityResult and onRequestPermissionsResult on to this object so the stored callback
 * gets a Uri, a one-element Uri array, or null. The camera path checks the CAMERA permission
 * first: if it is missing, the permission is requested, a grant runs the camera path again and a
 * denial answers the callback with null. Every method first asks PatchProxy for a replacement
 * result and returns that result when it is supported.
 */
package me.garbevo.money.webview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.app.datacollect.utils.AppLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

import me.garbevo.money.R;
import me.garbevo.money.ui.ActionSheetDialog;
import me.garbevo.money.util.UriPathUtils;

public class WebViewFileHandler2 implements WebViewFileHandler {
    /**
     * Passed to every PatchProxy.proxy call in this class, together with a number that is
     * different for each method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The three request codes must match the cases that onActivityResult and
     * onRequestPermissionsResult test.
     */
    private static final int REQUEST_CODE_TAKE_PICETURE = 11;
    private static final int REQUEST_CODE_PICK_PHOTO = 12;
    private static final int REQUEST_CODE_PERMISSION = 13;
    private Activity activity;
    /**
     * The page's pending callback. startFileChooser sets it, and it goes back to null once it has
     * been answered with null.
     */
    private ValueCallback filePathCallback;
    /**
     * Target file of the current capture. takePhoto sets it before starting the camera, and
     * handleCameraResult turns it into the returned Uri.
     */
    private File cameraImageFile;
    private final static String TAG = "WebViewFileHandler";

    public WebViewFileHandler2(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理上传文件
     */
    @Override
    public boolean handleFileChooser(ValueCallback uploadFile) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{uploadFile}, this, changeQuickRedirect, false, 818, new Class[]{ValueCallback.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        // Runs the chooser only when no patch result is supplied; the chooser's boolean goes back
        // to the WebView as whether the request was taken.
        return startFileChooser(uploadFile);
    }


    /**
     * Returns true only when the callback is stored and the dialog is shown. A null callback
     * returns false with nothing to answer. A null activity, or an exception while the dialog is
     * built or shown, answers the callback with null and returns false, so the page is not left
     * waiting.
     */
    private boolean startFileChooser(ValueCallback uploadFile) {

        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{uploadFile}, this, changeQuickRedirect, false, 819, new Class[]{ValueCallback.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        if (uploadFile != null) {
            if (activity == null) {
                uploadFile.onReceiveValue(null);
            } else {
                try {
                    // Stored before the dialog appears, because the camera, gallery and cancel
                    // paths all read this field later, from other calls.
                    filePathCallback = uploadFile;
                    showSelectDialog();
                    return true;
                } catch (Exception e) {
                    uploadFile.onReceiveValue(null);
                }
            }
        }
        return false;

    }


    /**
     * 选图片对话框
     */
    private void showSelectDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 820, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Builds two items: the first starts takePhoto and the second starts pickPhoto. The sheet
        // cannot be cancelled by back or by an outside touch, so the user has to pick an item or
        // use the click listener set below.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity)
                .builder()
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.WHITE,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(int which) {
                                if (PatchProxy.proxy(new Object[]{new Integer(which)}, this, changeQuickRedirect, false, 830, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                                    return;
                                }
                                takePhoto();
                            }
                        })
                .addSheetItem("从相册选择图片", ActionSheetDialog.SheetItemColor.WHITE,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(int which) {
                                if (PatchProxy.proxy(new Object[]{new Integer(which)}, this, changeQuickRedirect, false, 829, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                                    return;
                                }
                                pickPhoto();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.show();
        // The listener given to the dialog here answers the pending callback with null through
        // cancelFileCallback.
        actionSheetDialog.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 831, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                cancelFileCallback();
            }
        });

        // The cancel and dismiss listeners do nothing, so closing the dialog does not answer the
        // callback by itself.
        actionSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }


    /**
     * Answers the pending callback with null and clears it, so a second call does nothing.
     */
    private void cancelFileCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 821, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * 开启相机
     */
    private void takePhoto() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 822, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without the permission, no file is created and the camera does not start;
        // onRequestPermissionsResult calls this method again after a grant.
        if (hasCameraPermission()) {
            // Photos go into a "MyPictures" folder under the shared Pictures directory, which is
            // created if it does not exist yet.
            File pictureStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyPictures");
            if (!pictureStorageDir.exists()) {
                pictureStorageDir.mkdirs();
            }
            // The name includes the current time in milliseconds. At time 123456 the file is
            // MyPictures/IvMG_123456.jpg, so each new capture gets a new file.
            cameraImageFile = new File(pictureStorageDir + File.separator + "IvMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            AppLog.d(TAG, "拍照所存路径: ===" + cameraImageFile.getAbsolutePath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Above API 23, the file is shared as a FileProvider content Uri whose authority comes
            // from R.string.filepath. Older versions pass a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri photoURI = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.filepath), cameraImageFile);
                activity.grantUriPermission(activity.getPackageName(), photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
            }
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICETURE);
        } else {
            // The answer comes back through onRequestPermissionsResult with
            // REQUEST_CODE_PERMISSION.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
        }
    }

    private boolean hasCameraPermission() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 823, new Class[0], Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 开启相册
     */
    private void pickPhoto() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 824, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Opens the external MediaStore images collection and limits the choice to image MIME
        // types.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * activity回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 825, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any request code other than the camera and gallery codes is ignored. Any exception
        // thrown by the two handlers is caught and dropped.
        try {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICETURE:
                    handleCameraResult(resultCode);
                    break;
                case REQUEST_CODE_PICK_PHOTO:
                    handlePickResult(resultCode, data);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless a callback is pending. A successful pick is turned into a filesystem
     * path with UriPathUtils, and that path is passed to the page as a file Uri. Cancellation,
     * missing data or a null Uri answers the callback with null.
     */
    private void handlePickResult(int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, changeQuickRedirect, false, 826, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        Uri pickResultUri = null;
        if (filePathCallback != null) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                pickResultUri = data.getData();
            }
            if (pickResultUri != null) {
                String imageFilePath = UriPathUtils.getPath(activity, pickResultUri);
                File file = new File(imageFilePath);
                Uri imgUri = Uri.fromFile(file);
                // From API 21 on, the callback is given a Uri array; below that, a single Uri.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    filePathCallback.onReceiveValue(new Uri[]{imgUri});
                } else {
                    filePathCallback.onReceiveValue(imgUri);
                }
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }


    /**
     * Does nothing unless a callback is pending. On RESULT_OK, the file chosen in takePhoto is
     * returned as a file Uri, using the same API split as the pick path; any other result code
     * answers the callback with null.
     */
    private void handleCameraResult(int resultCode) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode)}, this, changeQuickRedirect, false, 827, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                // This works because the camera was told to write to cameraImageFile through
                // EXTRA_OUTPUT, so the photo is in that file and the intent data is not needed.
                Uri result = Uri.fromFile(cameraImageFile);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(result);
                }
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), grantResults}, this, changeQuickRedirect, false, 828, new Class[]{Integer.TYPE, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        // With no activity, or with no results (null or empty), nothing is answered.
        if (activity == null || grantResults == null) {
            return;
        }
        if (grantResults.length == 0) {
            return;
        }
        if (REQUEST_CODE_PERMISSION == requestCode) {
            try {
                // Only the first entry is checked, because takePhoto asks for the CAMERA
                // permission alone.
                switch (grantResults[0]) {
                    case PackageManager.PERMISSION_GRANTED:
                        takePhoto();
                        break;
                    case PackageManager.PERMISSION_DENIED:
                        // While a rationale can still be shown, the callback is answered with
                        // null so the user can choose again later.
                        // Once further prompts are blocked, a toast points to settings and the
                        // callback is answered with null.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                            cancelFileCallback();
                        } else {
                            Toast.makeText(activity, "拍照权限被禁用，请在权限管理修改", Toast.LENGTH_SHORT).show();
                            cancelFileCallback();
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    }
}
