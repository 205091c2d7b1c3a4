/*
 * Shows an ad's detail screen: a title bar styled by the static adType above a white content area
 * that starts with a LoadingView while LoadDetailTask runs on its own thread. The ad comes from
 * the saved state or the intent extras, either as a single wallInfo or as wallInfos indexed by
 * adIndex. For page_type 4 or 5 the time on screen is measured: a timeout message is queued for
 * AppConfig.staySeconds seconds, and a shorter stay is reported through StatsReporter when the
 * activity is destroyed. onResume refreshes the action button's text while an install is awaited.
 */
package me.garbevo.money.yjf.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.garbevo.money.yjf.cache.AppCache;
import me.garbevo.money.yjf.sdk.AppConfig;
import me.garbevo.money.yjf.sdk.core.StatsReporter;
import me.garbevo.money.yjf.sdk.net.DownloadManager;
import me.garbevo.money.yjf.sdk.util.AppUtils;
import me.garbevo.money.yjf.sdk.util.CommonUtils;
import me.garbevo.money.yjf.sdk.util.Logger;
import me.garbevo.money.yjf.sdk.util.ResourceUtil;
import me.garbevo.money.yjf.sdk.widget.DetailInfo;
import me.garbevo.money.yjf.sdk.widget.UiStrings;
import me.garbevo.money.yjf.sdk.widget.WallInfo;

public class DetailActivity extends Activity {
    WallInfo wallInfo;
    DetailInfo detailInfo;

    /**
     * When true, onResume checks whether the ad's package is now installed; viewHolder must be set
     * by then, since its action button is updated.
     */
    boolean waitingInstall = false;

    private LoadingView adView;
    private RelativeLayout titleBar;
    private TextView rightText;
    DetailViewHolder viewHolder;

    /**
     * Position in wallInfos, used only when no single wallInfo was passed.
     */
    int adIndex;
    FrameLayout rootLayout;

    List wallInfos = null;
    private Button backButton;

    LinearLayout contentLayout;
    private TextView titleText;

    /**
     * Static, so every instance shares it; onCreate sets it before buildLayout reads it to pick
     * the title bar style.
     */
    public static int adType;

    /**
     * Set only for page_type 4 or 5, and onDestroy measures the stay from it.
     */
    private Date startTime = null;

    private Handler timeoutHandler = new DetailTimerHandler(this);

    /**
     * Runs the fetch off the main thread so the loading view stays on screen meanwhile.
     */
    private void loadDetail() {
        new Thread(new LoadDetailTask(this)).start();
    }

    public Handler handler = new DetailHandler(this);

    /**
     * Builds a vertical layout with a 44dp title bar over a full-size white content area that
     * holds the loading view; the local rootLayout is this layout, not the FrameLayout field that
     * later wraps it.
     */
    private LinearLayout buildLayout() {
        LinearLayout.LayoutParams params = null;
        LinearLayout rootLayout = new LinearLayout(this);
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        this.backButton = new Button(this);
        RelativeLayout.LayoutParams backButtonParams = null;

        // The back button is 25x22dp, sits 18dp from the left edge and is centered vertically.
        backButtonParams = new RelativeLayout.LayoutParams(CommonUtils.dip2px(this, 25), CommonUtils.dip2px(this, 22));
        backButtonParams.leftMargin = CommonUtils.dip2px(this, 18);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backButtonParams);

        backButton.setOnClickListener(new BackClickListener(this));
        titleText = new TextView(this);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setLayoutParams(titleTextParams);
        // Puts a 2dp blurred dark shadow, shifted 1dp up and to the left, behind the white bold
        // title.
        titleText.setShadowLayer(CommonUtils.dip2px(this, 2), CommonUtils.dip2px(this, -1), CommonUtils.dip2px(this, -1),
                Color.rgb(47, 48, 50));

        // The right-hand text exists only for ad types 0 and 1; it is created here but attached to
        // the bar in the switch below, which is why those cases check it for null.
        if (adType == 0 || adType == 1) {
            this.rightText = new TextView(this);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(CommonUtils.dip2px(this, 55),
                    CommonUtils.dip2px(this, 24));
            rightParams.rightMargin = CommonUtils.dip2px(this, 18);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rightText.setLayoutParams(rightParams);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            rightText.setText(UiStrings.titleRightText);
            rightText.setGravity(Gravity.CENTER);
            rightText.setOnClickListener(new RightClickListener(this));
        }

        this.titleBar = new RelativeLayout(this);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                CommonUtils.dip2px(this, 44));
        titleBar.setLayoutParams(titleBarParams);
        titleBar.addView(backButton);
        backButton.setBackgroundDrawable(ResourceUtil.getDrawable("back.png", this));
        titleBar.addView(titleText);

        titleBar.setGravity(Gravity.CENTER);
        rootLayout.addView(titleBar);
        adView = new LoadingView(DetailActivity.this, 2);

        contentLayout = new LinearLayout(this);
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        contentLayout.addView(adView);
        rootLayout.addView(contentLayout);
        // Type 0 gives a black bar with teal-on-gray right text, type 1 a blue bar with
        // blue-on-light-gray right text, and type 2 or any other value a blue bar with no right
        // text.
        switch (adType) {
            case 0:
                titleText.setText("安装应用获得奖励");
                if (rightText != null) {
                    rightText.setTextColor(Color.rgb(58, 228, 219));
                    rightText.setBackgroundColor(Color.rgb(77, 89, 103));
                    titleBar.addView(rightText);
                }
                titleBar.setBackgroundColor(Color.BLACK);
                break;
            case 1:
                titleText.setText("精品推荐");
                if (rightText != null) {
                    rightText.setTextColor(Color.rgb(0, 128, 255));
                    rightText.setBackgroundColor(Color.rgb(231, 231, 231));
                    titleBar.addView(rightText);
                }
                titleBar.setBackgroundColor(Color.rgb(0, 128, 255));
                break;
            case 2:
                titleText.setText("精品推荐");
                titleBar.setBackgroundColor(Color.rgb(0, 128, 255));
                break;

            default:
                titleText.setText("精品推荐");
                titleBar.setBackgroundColor(Color.rgb(0, 128, 255));
        }

        return rootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (AppCache.downloadMap == null) {
            finish();
        }

        // Restored state takes precedence over the intent; in both, an explicit wallInfo wins, and
        // wallInfos.get(adIndex) is the fallback when the list is non-empty.
        if (savedInstanceState != null) {
            adIndex = savedInstanceState.getInt("adIndex");
            adType = savedInstanceState.getInt("adType");
            wallInfo = savedInstanceState.getParcelable("wallInfo");
            wallInfos = savedInstanceState.getParcelableArrayList("wallInfos");
            if ((wallInfo == null) && (wallInfos != null) && (wallInfos.size() > 0)) {
                wallInfo = ((WallInfo) wallInfos.get(adIndex));
            }
        } else {
            Bundle bundle = getIntent().getExtras();
            adIndex = bundle.getInt("adIndex");
            adType = bundle.getInt("adType");
            wallInfo = ((WallInfo) bundle.getParcelable("wallInfo"));
            wallInfos = bundle.getParcelableArrayList("wallInfos");
            if ((wallInfo == null) && (wallInfos != null) && (wallInfos.size() > 0))
                wallInfo = ((WallInfo) wallInfos.get(adIndex));
        }
        if (this.wallInfo == null) {
            Toast.makeText(DetailActivity.this, "服务器忙..稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Timed pages: with staySeconds 10, timeout message 1 is queued 10000 ms after creation.
        if (wallInfo != null && (wallInfo.page_type == 4 || wallInfo.page_type == 5)) {
            startTime = new Date(System.currentTimeMillis());
            timeoutHandler.sendEmptyMessageDelayed(1, AppConfig.staySeconds * 1000);
        }

        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        rootLayout.addView(buildLayout());
        // setContentView and the start of the fetch are guarded together; any exception is logged
        // and the activity closes.
        try {
            setContentView(rootLayout);
            loadDetail();
        } catch (Exception e) {
            Logger.error("[ERR]", "onCreate: " + e);
            finish();
        }
    }

    protected void onDestroy() {
        // Cancels the pending timeout, then reports only early exits: with staySeconds 10, leaving
        // after 6.8 s gives costTime 6, because integer division truncates, and a report with code
        // 2; leaving after 12 s sends nothing.
        if (wallInfo != null && (wallInfo.page_type == 4 || wallInfo.page_type == 5)) {
            timeoutHandler.removeMessages(1);
            if (startTime != null) {
                Date endTime = new Date(System.currentTimeMillis());
                long costTime = (endTime.getTime() - startTime.getTime()) / 1000;
                if (costTime < AppConfig.staySeconds) {
                    StatsReporter.report(this, 2, wallInfo.id.intValue(), wallInfo.page_type, costTime,
                            wallInfo.bannerTag, wallInfo.id + "");
                }
            }
        }

        // Releases the shared download manager each time a detail screen closes.
        DownloadManager.INSTANCE.release();
        try {
            finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        if (waitingInstall) {
            // Runs on every return to the screen, for example after the system installer, so the
            // button shows whether the package is now present.
            if (AppUtils.isAppInstalled(this, this.wallInfo.packageName)) {
                this.viewHolder.actionButton.setText(UiStrings.installedText);
            } else {
                this.viewHolder.actionButton.setText(UiStrings.notInstalledText);
            }
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // wallInfos came from getParcelableArrayList, so the cast to ArrayList holds, and saving
        // the list lets onCreate redo the adIndex fallback.
        outState.putParcelable("wallInfo", wallInfo);
        outState.putInt("adIndex", adIndex);
        outState.putParcelableArrayList("wallInfos", (ArrayList) wallInfos);
        super.onSaveInstanceState(outState);
    }
}
