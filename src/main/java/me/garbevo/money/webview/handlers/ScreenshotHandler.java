/*
 * Crops a region of the current WebView and saves it as a JPEG, which is then added to the device
 * gallery. handle parses the page's screenWidth, x, y, width and height into fields, which are
 * reset before each parse. captureScreenshot reads those shared fields and scales the rectangle
 * from the page's virtual width to the drawing-cache bitmap. It writes the file and passes it to
 * saveAndNotify, which queues the gallery insert on the UI thread and shows a toast.
 */
package me.garbevo.money.webview.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

import me.garbevo.money.util.BitmapUtil;
import me.garbevo.money.util.ToastUtil;
import me.garbevo.money.webview.WebViewActivity;

import org.json.JSONObject;

/**
 * 截图
 */
public class ScreenshotHandler extends BaseMessageHandler implements MessageHandler {

    private static final String TAG = BrowserHandler.class.getSimpleName();
    private WebViewActivity activity;
    /**
     * Page-side width the crop coordinates are measured in; it is the divisor for the zoom in
     * captureScreenshot.
     */
    private int screenWidth;
    private int screenWidthAlt;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    public ScreenshotHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns 0 unless the system bool config_showNavigationBar exists and is true. It then
     * returns the system navigation_bar_height in pixels, and 0 on any lookup failure.
     */
    private int getNavigationBarHeight() {
        try {
            int id1 = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (id1 != 0) {
                if (!activity.getResources().getBoolean(id1)) {
                    return 0;
                }
            } else {
                return 0;
            }
            int id2 = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (id2 != 0) {
                return activity.getResources().getDimensionPixelSize(id2);
            }
        } catch (Exception e1) {

        }
        return 0;
    }

    /**
     * System status_bar_height in pixels, or 0 when that resource is not found.
     */
    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return activity.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * The runnable inserts a copy into MediaStore and broadcasts a media scan for the file. On
     * Android Q and later it then deletes the written file, leaving only what MediaStore holds.
     */
    private void insertImageToGallery(final File file, final Uri uri) {
        if (file == null || uri == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String filePath = file.getAbsolutePath();
                String fileName = file.getName();
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
                    try {
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                filePath, fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        File f = file;
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    }
                }
            }
        });
    }

    private void saveAndNotify(File file) {
        insertImageToGallery(file, Uri.fromFile(file));
        // The toast appears right after the runnable is posted, before the insert runs and whether
        // or not it succeeds.
        ToastUtil.showCenteredToast(activity, "保存成功", Toast.LENGTH_SHORT);
    }

    /**
     * Zeroing first means a parse failure leaves every later field at 0, which the width/height
     * check in handle then rejects.
     */
    private void resetCropParams() {
        screenWidth = 0;
        screenWidthAlt = 0;
        cropX = 0;
        cropY = 0;
        cropWidth = 0;
        cropHeight = 0;
    }

    private void captureScreenshot() {
        // Names have one-second resolution, so two captures in the same second write the same path
        // and the second overwrites the first.
        String timestamp = DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()).toString();

        try {
            String fileName = BitmapUtil.getImagePath() + "/" + timestamp + ".jpg";
            View v = activity.getWebView();
            v.setDrawingCacheEnabled(true);

            // 放大后的图片(截图)
            Bitmap bitmap = v.getDrawingCache();
            // js 传过来的 x/y/width/height，是基于 WebView 虚拟屏幕宽度，故实际的图片截图裁剪需要放大
            float zoom = (float) bitmap.getWidth() / screenWidth;
            // 裁剪
            int viewX = Math.round(cropX * zoom);
            int viewY = Math.round(cropY * zoom);
            int viewWidth = Math.round(cropWidth * zoom);
            int viewHeight = Math.round(cropHeight * zoom);
            // The scaled rectangle must fit inside the cache bitmap or createBitmap throws. With a
            // 1080-pixel cache and screenWidth 360, the zoom is 3, so x=10, y=20, width=100,
            // height=50 crop 300 by 150 pixels at (30, 60). A screenWidth of 0 makes the zoom
            // infinite, so the rectangle overflows and the outer catch takes it.
            Bitmap resizedBitmap = Bitmap.createBitmap(v.getDrawingCache(),
                    viewX, viewY, viewWidth, viewHeight);

            v.setDrawingCacheEnabled(false);
            File file = new File(fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // The finally closes the stream even when compress or flush throws; the exception
            // still reaches the outer catch, so saveAndNotify is skipped.
            try {
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            saveAndNotify(file);
        } catch (Exception e) {
            // Any failure here, from a null cache bitmap to a bad rectangle or write error, is
            // only logged.
            Log.i(TAG, "截图失败");
            e.printStackTrace();
        }
    }

    @Override
    public void handle(JSONObject json, Callback callback) {
        JSONObject data = getData(json);
        // callback
        String callbackId = getStringValueByField(json, "callbackId");

        // js bridge 客户端传过来的坐标信息是基于WebView虚拟屏幕的尺寸
        try {
            resetCropParams();
            screenWidth = Integer.valueOf(getStringValueByField(data, "screenWidth"));
            // Reads the same "screenWidth" key as the line above; this value is only logged.
            screenWidthAlt = Integer.valueOf(getStringValueByField(data, "screenWidth"));
            cropX = Integer.valueOf(getStringValueByField(data, "x"));
            cropY = Integer.valueOf(getStringValueByField(data, "y"));
            cropWidth = Integer.valueOf(getStringValueByField(data, "width"));
            cropHeight = Integer.valueOf(getStringValueByField(data, "height"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "参数格式不正确");
        }
        // A failed parse stops before height is set, so capture proceeds only when all six values
        // parsed and width and height are non-zero; a rejected request gets no reply.
        if (cropWidth == 0 || cropHeight == 0) {
            Log.i(TAG, "width 和 height 不能为 0");
            return;
        }

        Log.i(TAG, String.format("%d,%d,%d,%d,%d,%d", screenWidth, screenWidthAlt, cropX, cropY, cropWidth, cropHeight));
        captureScreenshot();
        // The reply carries no result and is sent even when captureScreenshot failed, since that
        // method swallows its errors.
        if (callback != null) {
            callback.onCallback(makeResponse(callbackId));
        }
    }

}
