/*
 * Lets a web page pick one image, either from a new camera shot or from the gallery, and hands it
 * back through the WebView's ValueCallback. openChooser stores the callback and shows an action
 * sheet. The chosen item starts the camera or gallery activity, asking for camera permission first
 * if it is missing. The hosting activity must forward onActivityResult and
 * onRequestPermissionsResult here, where request codes 11, 12 and 13 route each result. The stored
 * callback and cameraFile are shared between the launch and the result handling, so a camera
 * result uses the file set by the openCamera call that started it.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.app.datacollect.utils.AppLog;

import java.io.File;

import me.garbevo.money.R;
import me.garbevo.money.ui.ActionSheetDialog;
import me.garbevo.money.util.UriPathUtils;

public class DefaultFileChooserHandler implements FileChooserHandler {

    /**
     * Raw type so it can hold either a single-Uri callback or a Uri[] callback; the result
     * handlers pick the value shape from the SDK level.
     */
    private ValueCallback filePathCallback;
    private Activity activity;
    private static final int REQUEST_CODE_TAKE_PICETURE=11;
    private static final int REQUEST_CODE_PICK_PHOTO=12;
    private static final int REQUEST_CODE_PERMISSION = 13;
    /**
     * Set in openCamera just before the camera starts and read in handleCameraResult to build the
     * returned Uri.
     */
    private File cameraFile;
    private static final String TAG="WebViewFileHandler";

    public DefaultFileChooserHandler(Activity activity){
        this.activity=activity;
    }

    /**
     * Answers null so the page learns nothing was chosen, then drops the reference so the null
     * checks in the result handlers ignore any later result.
     */
    private void resetCallback(){
        if(this.filePathCallback!=null){
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback=null;
        }
    }

    private boolean hasCameraPermission() {
        return (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns false for a null callback without touching state, and answers null at once when
     * there is no activity. True means the dialog was shown; an exception while building or
     * showing it answers null and returns false.
     */
    private boolean startChooser(ValueCallback valueCallback) {
        if(valueCallback==null){
            return false;
        }
        if(activity==null){
            valueCallback.onReceiveValue(null);
            return false;
        }
        boolean success=false;
        try {
            this.filePathCallback = valueCallback;

            showChooserDialog();

            success = true;
        } catch (Exception e) {
            valueCallback.onReceiveValue(null);
            success = false;
        }
        return success;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {

        // Only CAMERA is requested, so grantResults[0] is the camera result; other request codes
        // fall through, so the host can forward every permission result here.
        if (this.activity!=null&&grantResults != null&&grantResults.length!=0) {

            if (REQUEST_CODE_PERMISSION == requestCode) {
                try {
                    switch (grantResults[0]) {
                        case PackageManager.PERMISSION_GRANTED:
                            // openCamera checks the permission again and, now that it is granted,
                            // starts the camera.
                            openCamera();
                            break;
                        case PackageManager.PERMISSION_DENIED:
                            // If a rationale can still be shown, the page gets null and the
                            // user can choose again later. Otherwise the permission is treated as
                            // blocked: a toast shows and the page gets null.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.CAMERA )) {
                                resetCallback();
                            } else {
                                Toast.makeText(this.activity, "拍照权限被禁用，请在权限管理修改", Toast.LENGTH_SHORT).show();
                                resetCallback();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The sheet cannot be closed by back or by touching outside it, so the page's callback is
     * answered only through an item or the click listener below.
     */
    private void showChooserDialog(){
        ActionSheetDialog dialog=new ActionSheetDialog(this.activity)
                .builder()
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.WHITE,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openCamera();
                            }
                        })
                .addSheetItem("从相册选择图片", ActionSheetDialog.SheetItemColor.WHITE,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openGallery();
                            }
                        })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);

        dialog.show();

        // A click reported through this listener answers the page with null and clears the stored
        // callback.
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCallback();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void openGallery(){
        //调用图库
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picked image returns through onActivityResult with code 12 and goes to
        // handleGalleryResult.
        this.activity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    private void openCamera(){

        // Without the permission the camera is not started; the grant comes back through
        // onRequestPermissionsResult with code 13, which calls this method again.
        if(hasCameraPermission()){
            String dir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ File.separator + "MyPictures";
            File cameraFileDir=new File(dir);
            if(!cameraFileDir.exists()){
                cameraFileDir.mkdirs();
            }
            // The name uses the current time in milliseconds, e.g. MyPictures/IvMG_<millis>.jpg,
            // so each shot gets its own file.
            this.cameraFile=new File(dir + File.separator + "IvMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

            AppLog.d(TAG,"拍照所存路径: ==="+cameraFile.getAbsolutePath());
            final Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            if (android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.M) {
                Uri imageUri= null;
                imageUri = FileProvider.getUriForFile(this.activity,this.activity.getResources().getString(R.string.filepath), this.cameraFile);
                this.activity.grantUriPermission(this.activity.getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }

            else {
                // On API 23 and below the camera app gets the plain file URI of cameraFile.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.cameraFile));
            }
            this.activity.startActivityForResult(intent,REQUEST_CODE_TAKE_PICETURE);

        }else{
            ActivityCompat.requestPermissions(this.activity, new String[]{ Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public boolean openChooser(ValueCallback valueCallback){
        return this.startChooser(valueCallback);
    }

    private void handleGalleryResult(int resultCode,Intent data){
        if(filePathCallback==null){
            return;
        }

        Uri uri=null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
        }

        if(uri!=null){

            File file=new File(UriPathUtils.getPath(this.activity,uri));
            Uri img=Uri.fromFile(file);
            // Above SDK 20 the callback receives Uri[], as in onShowFileChooser; otherwise it
            // receives a single Uri, as in the openFileChooser overloads.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH) {
                this.filePathCallback.onReceiveValue(new Uri[]{img});
            } else {
                this.filePathCallback.onReceiveValue(img);
            }
        }else{

            // A cancelled pick or one without data answers null and clears the callback.
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback=null;
        }
    }

    private void handleCameraResult(int resultCode){
        if(filePathCallback==null){
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Uri img = Uri.fromFile(cameraFile);
            if (android.os.Build.VERSION.SDK_INT >android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                this.filePathCallback.onReceiveValue(new Uri[]{img});
            } else {
                this.filePathCallback.onReceiveValue(img);
            }
        }else{
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback=null;
        }
    }

    /**
     * Request codes other than 11 and 12 are ignored, and exceptions from either handler are
     * printed rather than passed to the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_TAKE_PICETURE:
                try{
                    handleCameraResult(resultCode);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case REQUEST_CODE_PICK_PHOTO:
                try{
                    handleGalleryResult(resultCode,data);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }

}
