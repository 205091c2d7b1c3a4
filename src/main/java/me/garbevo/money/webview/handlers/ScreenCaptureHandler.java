/*
 * Crops a rectangle, given by the web side in page units, out of the activity's WebView, saves it
 * as a JPEG and registers it with the system gallery. handle parses the rectangle into instance
 * fields that are reset on each call. captureScreen scales those fields to bitmap pixels, moving y
 * up by half the status bar, navigation bar and 51dp heights, and writes the file. saveAndNotify
 * then publishes the file on the UI thread and shows a toast.
 */
package me.garbevo.money.webview.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import me.garbevo.money.util.BitmapUtil;
import me.garbevo.money.util.CommonUtil;
import me.garbevo.money.util.ToastUtil;
import me.garbevo.money.webview.WebViewActivity;

import org.json.JSONObject;

public class ScreenCaptureHandler extends BaseMessageHandler implements MessageHandler {
    private static final String TAG = OpenUrlHandler.class.getSimpleName();

    /**
     * Supplies the WebView to capture and the context for resources, the content resolver and
     * broadcasts.
     */
    private WebViewActivity activity;
    /**
     * Page width in the crop rectangle's units; the bitmap width is divided by it to get the
     * scale.
     */
    private int screenWidth;
    private int screenWidthCopy;

    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    public ScreenCaptureHandler(WebViewActivity activity) {
        this.activity = activity;        
    }

    /**
     * Zeroing first means any field whose parse never runs stays 0, so the size check in handle
     * rejects it.
     */
    private void resetCrop() {
        screenWidth = 0;
        screenWidthCopy = 0;
        cropX = 0;
        cropY = 0;
        cropWidth = 0;
        cropHeight = 0;
    }

    @Override
    public void handle(JSONObject data, final Callback callback) {
        JSONObject msgData = getData(data);

        String callbackId = getStringValueByField(data, "callbackId");
        
        // Parsing stops at the first missing or non-numeric value; earlier fields keep their
        // values and the rest stay 0.
        try {
            resetCrop();      
            
            screenWidth = Integer.valueOf(getStringValueByField(msgData, "screenWidth"));
            screenWidthCopy = Integer.valueOf(getStringValueByField(msgData, "screenWidth"));
            cropX = Integer.valueOf(getStringValueByField(msgData, "x"));
            cropY = Integer.valueOf(getStringValueByField(msgData, "y"));
            cropWidth = Integer.valueOf(getStringValueByField(msgData, "width"));
            cropHeight = Integer.valueOf(getStringValueByField(msgData, "height"));
        } catch(Exception e) {
            e.printStackTrace();
            Log.i(TAG, "参数格式不正确");
        }

        // A zero size drops the message without ever calling the callback.
        if (cropWidth == 0 || cropHeight == 0) {
            Log.i(TAG, "width 和 height 不能为 0");
            return;
        }

        Log.i(TAG, String.format("%d,%d,%d,%d,%d,%d", screenWidth, screenWidthCopy, cropX, cropY, cropWidth, cropHeight));
        // Failures inside captureScreen are caught there, so the callback still runs when nothing
        // was saved.
        captureScreen();

        if (callback != null) {
            callback.onCallback(ScreenCaptureHandler.makeResponse(callbackId));
        }
    }

    private void captureScreen() {
        String capturedAt = DateFormat.format("yyyy-MM-dd_HH-mm-ss", new java.util.Date()).toString();

        try {
            String pathOfBmp = BitmapUtil.getImagePath() + "/" + capturedAt + ".jpg";

            // 获取屏幕
            View view = activity.getWebView();
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            int WebViewWidth = bitmap.getWidth();
            // Bitmap pixels per page unit; for example, 1080 / 360 gives 3.0.
            float ratio = WebViewWidth / (float) screenWidth;

            int reCropX = Math.round(cropX * ratio);
            // y is shifted up by half of the status bar, navigation bar and 51dp heights
            int reCropY = Math.max(0, Math.round(cropY * ratio - getStatusBarHeight() / 2 - getNavigationBarHeight() / 2 - CommonUtil.dip2px(activity, 51.0F) / 2));
            // For example, with y 200, ratio 3.0, a 75px status bar, no soft navigation bar and
            // 51dp as 152px, y becomes round(600 - 37 - 0 - 76) = 487. The status bar half is an
            // integer division, and results below 0 are clamped to 0.
            int reCropWidth = Math.round(cropWidth * ratio);
            int reCropHeight = Math.round(cropHeight * ratio);

            // A rectangle reaching past the bitmap's edges makes createBitmap throw; the outer
            // catch logs it and no file is written.
            Bitmap finallyBitmap = Bitmap.createBitmap(view.getDrawingCache(), reCropX, reCropY, reCropWidth, reCropHeight);
            view.setDrawingCacheEnabled(false);

            File file = new File(pathOfBmp);
            // Closing in finally releases the file even if compression throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                finallyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Called only after the stream is closed, so the gallery sees the finished file.
            saveAndNotify(file);
        } catch (Exception e) {
            Log.i(TAG, "截图失败");
            e.printStackTrace();
        }
    }

    /**
     * Inserts the JPEG into MediaStore and broadcasts a scan request for its Uri on the UI thread;
     * the file itself is left in place.
     */
    private void insertImageToGallery(final File file, final Uri uri) {
        if (file == null || uri == null) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String filePath = file.getAbsolutePath();
                String fileName = file.getName();
                if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
                    return;
                }
                try {
                    // A missing file is only logged; the scan broadcast below still goes out.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), filePath, fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        });
    }

    private void saveAndNotify(File file) {
        insertImageToGallery(file, Uri.fromFile(file));
        ToastUtil.showToast("保存成功");
    }

    /**
     * Status bar height in pixels from the platform dimension, or 0 if it is not defined.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Soft navigation bar height in pixels. It is 0 when the platform reports no soft bar, lacks a
     * resource, or a lookup throws.
     */
    private int getNavigationBarHeight() {
        int result = 0;
        try {
            int resourceId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId != 0) {
                if (!activity.getResources().getBoolean(resourceId)) { // Does soft NavBar exist
                    return 0;
                }
                int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (id != 0) {
                    result = activity.getResources().getDimensionPixelSize(id);
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
