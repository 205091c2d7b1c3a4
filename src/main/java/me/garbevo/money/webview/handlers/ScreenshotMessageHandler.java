/*
 * Captures a rectangle of the WebView, sent from JS, as a JPEG, writes it under BitmapUtil's image
 * path and adds it to the system gallery. handle parses the rectangle and the page's screen width
 * into fields. captureScreenshot reads those fields to scale the rectangle from page units to
 * drawing-cache pixels, then crops, compresses and saves. Because the two methods share these
 * fields, resetFields must run before parsing on each message.
 */
package me.garbevo.money.webview.handlers;

import android.content.Intent;
import android.content.res.Resources;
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
import java.util.Date;

import me.garbevo.money.util.AppUtils;
import me.garbevo.money.util.BitmapUtil;
import me.garbevo.money.util.ToastUtil;
import me.garbevo.money.webview.WebViewActivity;

import org.json.JSONObject;

public class ScreenshotMessageHandler extends BaseMessageHandler implements MessageHandler {
    private WebViewActivity activity;
    private int screenWidth;
    private int rawWidth;
    /**
     * Rectangle in the same units as screenWidth, set by handle and read by captureScreenshot.
     */
    private int x, y, width, height;

    private final static String TAG = BrowserHandler.class.getSimpleName();

    public ScreenshotMessageHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the system navigation bar height in pixels. It returns 0 when the platform resources
     * say the bar is hidden, lack the entries, or throw.
     */
    private int getNavigationBarHeight() {
        try {
            Resources rs = activity.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id != 0) {
                if (!rs.getBoolean(id)) {
                    return 0;
                }
                int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId != 0) {
                    return activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Status bar height in pixels from the platform dimen, or 0 when the identifier is not found.
     */
    private int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The work runs on the UI thread. The file is inserted into MediaStore and a media-scan
     * broadcast is sent for its uri; the broadcast goes out even when the insert fails with
     * FileNotFoundException.
     */
    private void saveToGallery(final File imageFile, final Uri uri) {
        if (imageFile != null && uri != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String path = imageFile.getAbsolutePath();
                    String name = imageFile.getName();
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
                        try {
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, name, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }

                }
            });
        }
    }

    private void saveAndNotify(final File file) {
        Uri uri = Uri.fromFile(file);
        saveToGallery(file, uri);
        // The toast does not wait on saveToGallery's outcome, so it shows even if the gallery
        // insert fails.
        ToastUtil.showToast("保存成功");
    }

    /**
     * Zeroes every captured value, so a message that fails to parse leaves width or height at 0
     * and is rejected in handle.
     */
    private void resetFields() {
        screenWidth = 0;
        rawWidth = 0;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    private void captureScreenshot() {
        // A timestamp to the second names the file, so two captures in the same second write the
        // same path.
        String time = DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()).toString();
        try {
            File file;
            String imgPath = BitmapUtil.getImagePath() + "/" + time + ".jpg";
            View view = activity.getWebView();
            // The drawing cache is enabled only for the crop and disabled right after the bitmap
            // is cut.
            view.setDrawingCacheEnabled(true);
            // Ratio of cache pixels to page units. Example: a 1080-pixel-wide cache with
            // screenWidth 360 gives scale 3.0, so x 10 maps to left 30 and width 100 to 300
            // pixels.
            float scale = (float) view.getDrawingCache().getWidth() / screenWidth;
            int left = Math.round(x * scale);
            // The scaled y has half the status bar height, half the navigation bar height and half
            // of 51dp in pixels subtracted, then is clamped at 0. Example: y 100 at scale 3.0
            // gives 300, and with halves of 36, 0 and 76 the top is 188.
            int top = Math.max(0, Math.round(y * scale - getStatusBarHeight() / 2 - getNavigationBarHeight() / 2 - AppUtils.dip2px(activity, 51.0F) / 2));
            int cropWidth = Math.round(width * scale);
            int cropHeight = Math.round(scale * height);
            // createBitmap throws when the rectangle runs past the cache bounds; the outer catch
            // logs it and nothing is saved.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), left, top, cropWidth, cropHeight);
            view.setDrawingCacheEnabled(false);
            file = new File(imgPath);
            FileOutputStream output = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
            } finally {
                // The stream is closed even when compress or flush throws.
                output.close();
            }
            saveAndNotify(file);
        } catch (Exception ex) {
            Log.i(TAG, "截图失败");
            ex.printStackTrace();
        }
    }

    @Override
    public void handle(JSONObject message, Callback callback) {
        JSONObject data = getData(message);
        String callbackId = getStringValueByField(message, "callbackId");

        try {
            resetFields();
            // Each value arrives as a string and is parsed with Integer.valueOf; a parse failure
            // stops the remaining assignments, leaving later fields at 0.
            screenWidth = Integer.valueOf(getStringValueByField(data, "screenWidth"));
            rawWidth = Integer.valueOf(getStringValueByField(data, "screenWidth"));
            x = Integer.valueOf(getStringValueByField(data, "x"));
            y = Integer.valueOf(getStringValueByField(data, "y"));
            width = Integer.valueOf(getStringValueByField(data, "width"));
            height = Integer.valueOf(getStringValueByField(data, "height"));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, "参数格式不正确");
        }
        // A zero width or height, whether absent or unparsable, skips both the capture and the
        // callback.
        if (width != 0 && height != 0) {
            Log.i(TAG, String.format("%d,%d,%d,%d,%d,%d", screenWidth, rawWidth, x, y, width, height));
            captureScreenshot();
            // back to JS
            if (callback != null) {
                // JS is answered once captureScreenshot returns, even if the capture failed, since
                // its errors are caught inside it.
                String response = makeResponse(callbackId);
                callback.onCallback(response);
            }
        } else {
            Log.i(TAG, "width 和 height 不能为 0");
        }

    }
}
