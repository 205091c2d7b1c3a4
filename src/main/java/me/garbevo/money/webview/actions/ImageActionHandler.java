/*
 * Offers a save action for long-pressed images in a WebView. handleHitTest accepts a hit-test
 * extra that is a web URL or contains the base64 PNG data prefix. It then calls showImageMenu,
 * which builds an ActionSheetDialog whose single item passes the same string to downloadImage, and
 * downloadImage hands it to ImageSaver. Every step shares the context given at construction, and
 * downloading only starts when that context is an Activity.
 */
package me.garbevo.money.webview.actions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import me.garbevo.money.browser.BrowserActivity;
import me.garbevo.money.report.ImageSaver;
import me.garbevo.money.ui.ActionSheetDialog;

public class ImageActionHandler implements ActionHandler {

    private static final String TAG = "ImageActionHandler";
    private Context context;
    /**
     * Substring marker, matched anywhere in the string by indexOf, that lets inline PNG data pass
     * the check alongside ordinary web URLs.
     */
    private static final String BASE64_IMG = "data:image/png;base64";

    public ImageActionHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns false and shows a short toast for a null or empty path, so callers can bail out in
     * one line.
     */
    private boolean checkNotEmpty(String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, "此图片无法查看", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    private void downloadImage(String path){
        // The instanceof test runs first, so a non-Activity context skips checkNotEmpty and shows
        // no toast.
        if (context instanceof Activity && checkNotEmpty(path)){
            final Activity activity = (Activity) context;
            ImageSaver saver = new ImageSaver(activity, path);
            saver.startDownload();
        }
    }


    /**
     * Starts BrowserActivity with the path in the "url" extra; an empty path only produces the
     * toast.
     */
    private void openInBrowser(String path) {
        if (!checkNotEmpty(path)) return;

        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("url", path);
        context.startActivity(intent);
    }

    private void showImageMenu(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Repeats the check from handleHitTest; a string that is neither a web URL nor base64 PNG
        // data gets no menu.
        boolean isUrl = Patterns.WEB_URL.matcher(url).matches();
        boolean isBase64 = (url.indexOf(BASE64_IMG) >= 0);


        if (isUrl || isBase64) {
            ActionSheetDialog dialog = new ActionSheetDialog(context)
                    .builder()
                    .addSheetItem("保存图片",ActionSheetDialog.SheetItemColor.WHITE, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Log.e("DownloadThread","ActionSheetDialog_onClick");
                            downloadImage(url);
                        }
                    });

            dialog.setCancelable(false).setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

        }
    }


    @Override
    public boolean handleHitTest(WebView.HitTestResult result) {
        // Returns false, leaving the long click unconsumed, for a null result, a null context, an
        // empty extra, or an extra that is neither a web URL nor base64 PNG data.
        if (result != null && context != null) {
            Log.e("DownloadThread","actionHandle");
            String url = result.getExtra();
            if (TextUtils.isEmpty(url)
                    || !(Patterns.WEB_URL.matcher(url).matches() || url.indexOf(BASE64_IMG) >= 0)) {
                return false;
            }
            // Returns true as soon as the menu is shown, before the user picks anything.
            showImageMenu(url);
            return true;
        }
        return false;
    }
}
