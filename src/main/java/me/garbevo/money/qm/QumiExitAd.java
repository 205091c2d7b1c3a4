/*
 * Builds a pop-up ad dialog that rotates through a list of ads kept in preferences. refresh reads
 * the stored JSON array and a saved position, and picks the ad to show through AdIndexHelper. It
 * decodes that ad's picture from a local cache file via loadBitmap and schedules delayed tasks
 * with the next two ads' picture URLs. It then places the image in a RelativeLayout inside an
 * AlertDialog, posts showTask to the handler and saves the next position for the following call.
 * showDialog depends on refresh having created the dialog first.
 */
package me.garbevo.money.qm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QumiExitAd extends Dialog {
    Context context;
    /**
     * Created while the object is constructed, so posted tasks run on the looper of the thread
     * that built this dialog.
     */
    Handler handler = new Handler();
    private static String qumiDir = "/qumi/";
    private String storageDir = "";
    private String cacheFileName = null;
    private static String adParams;
    private ImageView imageView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Dialog dialog;
    private RelativeLayout layout;

    /**
     * Posted by refresh once the AlertDialog exists; RefreshTask receives this instance.
     */
    final Runnable showTask = new RefreshTask(this);

    public QumiExitAd(Context context) {
        super(context);
        this.context = context;
        this.layout = new RelativeLayout(this.context);
        this.imageView = new ImageView(this.context);
        this.firstButton = new Button(this.context);
        this.secondButton = new Button(this.context);
        this.thirdButton = new Button(this.context);

        // The init parameters are copied at construction time into a static field that every
        // instance shares.
        QumiExitAd.adParams = ManagerInit.displayAdURLParams;
        // External storage is used when it is mounted; otherwise the app's internal files
        // directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            this.storageDir = (this.context.getFilesDir()).getPath();
        }
    }

    /**
     * Reads only the local cache and never fetches imageUrl. It returns null when the cached file
     * is missing or undecodable, or when any step throws, including a malformed URL.
     */
    private Bitmap loadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL iu = new URL(imageUrl);
            String requestUrl = iu.toString();
            String[] strings = requestUrl.split("/");
            this.cacheFileName = QumiExitAd.qumiDir + strings[strings.length - 1];

            String absoluteCachePath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                absoluteCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + this.cacheFileName;
            } else {
                String filesDir = (this.context.getFilesDir()).getPath();
                absoluteCachePath = filesDir + this.cacheFileName;
            }

            File file = new File(absoluteCachePath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                fis.available();
                fis.close();
            } else {
                File dir = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + qumiDir;
                    dir = new File(path);
                } else {
                    String filesDir = (context.getFilesDir()).getPath();
                    dir = new File(filesDir, "/qumi");
                }
                dir.mkdirs();
            }

            // Checked again because the branch above may have made only the directory.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * dialog is assigned only in refresh, so calling this before refresh throws
     * NullPointerException.
     */
    protected final void showDialog() {
        this.dialog.show();
    }

    /**
     * The layout is rebuilt for the given context on every call, so views from an earlier call are
     * dropped rather than stacked.
     */
    public final void refresh(Context context) {
        this.context = context;
        if (this.layout != null) {
            this.layout.removeAllViews();
            this.layout = new RelativeLayout(this.context);
        } else {
            this.layout = new RelativeLayout(this.context);
        }

        RelativeLayout.LayoutParams adSizeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Java has no swap expression, yet, changing the width / height
        // when we rotate the phone.
        if (screenWidth > screenHeight) {
            int tmpWidth = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmpWidth;
        }
        // Sizes are taken in portrait order. A 1920x1080 landscape screen becomes width 1080 and
        // height 1920, giving 756 by 1344.
        int adSizeWidth = screenWidth * 7 / 10;
        int adSizeHeight = screenHeight * 7 / 10;

        adSizeParams = new RelativeLayout.LayoutParams(adSizeWidth, adSizeHeight);
        RelativeLayout.LayoutParams fixedSizeParams = new RelativeLayout.LayoutParams(400, 400);

        // The image gets a fixed 400 by 400 box centred in the layout, whatever the screen size.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) fixedSizeParams);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Default picture, which stays in place when no ad list is stored.
        this.imageView.setImageResource(2130837505);

        PrefsStore previousSetting = new PrefsStore(this.context, "qupoptuarray");
        String previous = previousSetting.getString("previousarr");
        
        PrefsStore previousTimeSetting = new PrefsStore(this.context, "qupoptu");
        int previousTime = previousTimeSetting.getInt("previous");
        // index of the ad shown now; its successor is stored for the next call
        int shownIndex = 0;

        if (previous != null) {
            JSONArray jArray = null;
            String bitmapUrla = null;
            String bitmapUrlb = null;
            String bitmapUrlc = null;

            try {
                jArray = new JSONArray(previous);
                // An out-of-range position is wrapped once. With 5 ads a saved 7 becomes 2, but 12
                // becomes 7, still out of range, so the get calls below throw JSONException, which
                // is caught further down.
                if (previousTime >= jArray.length()) {
                    previousTime = previousTime -jArray.length();
                }
                
                shownIndex = AdIndexHelper.findAdIndex(this.context, jArray, previousTime);
                // The next two indices are searched from just past the shown one. Their picture
                // URLs go to tasks that Timer threads run after one and two seconds.
                int pTime = AdIndexHelper.findAdIndex(this.context, jArray, shownIndex+1);
                int pTimeb = AdIndexHelper.findAdIndex(this.context, jArray, pTime+1);
                bitmapUrla = ((JSONObject) jArray.get(pTime)).getString("picture_url");
                bitmapUrlb = ((JSONObject) jArray.get(pTimeb)).getString("picture_url");

                Timer timera = new Timer();
                timera.schedule(new NextImagePreloadTask (this, bitmapUrla), 1000);

                Timer timerb = new Timer();
                timerb.schedule(new AfterNextImagePreloadTask (this, bitmapUrlb), 2000);

                // A -1 from findAdIndex falls back to the saved position as it stands.
                if (shownIndex == -1) {
                    shownIndex = previousTime;
                }
                JSONObject jObject = (JSONObject) jArray.get(shownIndex);

                for (int i = 0; i < jArray.length(); i++) {

                }

                bitmapUrlc = jObject.getString("picture_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (bitmapUrlc != null) {
            // A fresh ImageView replaces the one holding the default picture, so on a cache miss
            // it is given a null bitmap.
            this.imageView = new ImageView(this.context);
            Bitmap adImg = loadBitmap(bitmapUrlc);

            // On a cache miss popReady is cleared and CurrentImageLoadTask is scheduled with the
            // same URL after one second.
            if(adImg == null){
            	ManagerInit.popReady = false;
                Timer timera = new Timer();
                timera.schedule(new CurrentImageLoadTask (this, bitmapUrlc), 1000);
            }

            this.imageView.setImageBitmap(adImg);
            }
        }

        this.imageView.setId(1789535535);

        this.layout.addView(this.imageView, imageParams);

        // Called on this dialog before any content is set; the AlertDialog built below is a
        // separate dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setView(layout);

        this.dialog = builder.create();

        // handler.post defers showTask to the handler's looper instead of running it inline.
        this.handler.post(showTask);
        // Saves the successor position. With no stored list shownIndex is still 0, so 1 is saved.
        shownIndex = shownIndex + 1;
        previousTimeSetting.putInt("previous", shownIndex);

    }
}
