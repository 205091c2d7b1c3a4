/*
 * Runs an H5 game inside a web view and surrounds it with a loading screen, title bar buttons, ads
 * and exit handling. The static entry points check a GameInfo, store its reward video id and
 * orientation in static fields, and start the activity with the game's details as intent extras.
 * initViews reads those extras, and initData builds an X5 or plain WebView behind a
 * WebViewController and loads the URL. A progress animator fills the loading bar, and the screen
 * hides only once the bar reaches 100 and setPageFinished(true) has been called. Lifecycle
 * callbacks and reward-video flags are passed to the page as JavaScript calls.
 */
package com.cmcm.cmgame.activity;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.cmgame.GameHistory;
import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.GameTimeTracker;
import com.cmcm.cmgame.Logger;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.account.GameDataSync;
import com.cmcm.cmgame.ads.AdCallback;
import com.cmcm.cmgame.ads.AdDataCache;
import com.cmcm.cmgame.ads.AdManager;
import com.cmcm.cmgame.ad.ExpressInteractionAd2;
import com.cmcm.cmgame.ad.GameLauncher;
import com.cmcm.cmgame.dialog.QuitRecommendDialog;
import com.cmcm.cmgame.feedad.FeedAdController;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.H5Extend;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.misc.view.RefreshNotifyView;
import com.cmcm.cmgame.popup.MoreMenuPopupWindow;
import com.cmcm.cmgame.report.AdReporter;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.LoopTimer;
import com.cmcm.cmgame.utils.WebViewController;
import com.cmcm.cmgame.utils.WebViewImpl;
import com.cmcm.cmgame.utils.X5Utils;
import com.cmcm.cmgame.view.CmGameTopView;
import com.cmcm.cmgame.view.GameMoveView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * initData uses gameUrl, gameName, gameId and loadingImageUrl, which initViews reads from the
 * intent, so initData must run after initViews. onNewIntent reuses this instance for a different
 * game by reloading those fields and resetting the page.
 */
public class H5GameActivity extends BaseActivity {

    /**
     * Message codes for UiHandler. setPageFinished sends the reward code, and setupInteractionAd
     * sends the interaction code, but only when the configured delay is above 0; otherwise the ad
     * loads at once.
     */
    private static final int MSG_START_REWARD_AD = 1001;
    private static final int MSG_START_INTERACTION_AD = 1002;

    /**
     * Set by showGameWithGameInfo before launch and read by loadAdViews when the page starts.
     * Because it is static, it keeps the last game that took that path, even across activity
     * instances.
     */
    private static GameInfo currentGameInfo;
    /**
     * Chosen by applyGameInfo and used only when reward events are reported.
     */
    private static String rewardVideoId; // 激励视频id

    private Context context = this;
    private LinearLayout loadingLayout;
    private FrameLayout webViewContainer;
    private ImageView loadingImage; // loading图片
    private ProgressBar progressBar;
    private View coverLayer;
    /**
     * Holds the result of NativeCardAdManager.showAd from initData.
     */
    private boolean adLoaded = false; // 广告是否已经加载
    /**
     * Set from outside through setPageLoaded; checkProgressDone chooses the web view visibility
     * from it when the loading screen closes.
     */
    private boolean pageLoaded = false;
    private boolean haveSetState = false;

    private WebViewController webViewController;
    private UiHandler handler;

    private String gameUrl; // 游戏地址
    private String lastGameUrl = "";
    private String gameName; // 游戏名称
    private String gameType; // 游戏子种类
    private String loadingImageUrl;
    private String gameId; // 游戏ID
    private String h5GameVersion; // 游戏版本

    /**
     * Hiding the loading screen waits on this flag. initViews and resetPage clear it, and
     * setPageFinished sets it.
     */
    private boolean pageFinished = false;
    /**
     * True between onResume and onPause. showBanner and finishIfBackground only act on it.
     */
    private boolean resumed = false;
    /**
     * Latched by the first finishIfBackground call, whatever the resume state was at that time.
     */
    private boolean finishCalled = false;

    /**
     * Records which web view initData chose; openFeedback sends it as x5_status.
     */
    private boolean x5Used = false; // 是否使用的是本身x5

    /**
     * Set when pauseWebView ran lowOnPause on an old SDK, so that resumeWebView pairs it with
     * exactly one lowOnResume.
     */
    private boolean needLowOnResume = false;

    /**
     * The four reward flags work together: showRewardAd sets rewardPlaying and reloadFlag, each
     * timer tick while rewardPlaying sets clearRewardFlag and stores in clearedRewardFlag whether
     * the reward screen was closed, and onResume consumes both flags.
     */
    private boolean rewardPlaying = false; // 激励视频播放状态
    private boolean reloadFlag = false; // 激励视频展示后置为 true
    private boolean clearRewardFlag = false; // 检查时激励视频正在播放
    private boolean clearedRewardFlag = false; // 是否已关闭激励视频页面

    private static boolean x5Initialized;

    private ValueAnimator progressAnimator;
    /**
     * Uptime in ms of the last finishGame call; 0 means finishGame has not run yet in this
     * instance.
     */
    private long lastExitTime = 0;

    /**
     * Current loading-bar value, 0 to 100. New animations start from it, so finishProgress
     * continues from where the bar is.
     */
    private int progress = 0;

    private TextView gameNameText;
    private ImageView logoImage;

    private LinearLayout refreshNotifyLayout;
    private RefreshNotifyView refreshNotifyView;
    private RelativeLayout bannerContainer;

    /**
     * Taken from GameSdk in initViews. When it is null, the in-page float view is hidden and
     * touches are not forwarded.
     */
    private CmGameTopView moveView; // 外部设置的浮标 view
    private CmGameTopView.TouchHandler moveTouchListener; // 浮标 touch 事件监听器
    /**
     * At most one quit dialog exists at a time. Exit, new intent and destroy dismiss it and clear
     * it first.
     */
    private QuitRecommendDialog moreDialog;
    /**
     * Ticks checkRewardVideoPlay. Started in initViews and stopped and nulled in onDestroy.
     */
    private LoopTimer loadTimer;
    /**
     * Opens either the more-menu popup or a reload, depending on config. It is also the anchor the
     * popup drops from.
     */
    private ImageView refreshButton;
    private GameMoveView gameMoveView;
    private ArrayList<String> typeTags;
    private ReportManager.ReportEvent reportEvent;
    /**
     * Game ids offered by the quit dialog. parseQuitRecommend fills it from empty with no more
     * than 8 entries.
     */
    private List<String> quitRecommendList = new ArrayList<>();

    /**
     * When the game's H5Extend has a non-empty reward video id, that id is used; otherwise the
     * default from AdIdProvider is used. landscape only changes when H5Extend exists, so a game
     * without it keeps the previous game's orientation. A null gameInfo leaves both statics
     * unchanged.
     */
    static void applyGameInfo(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }
        H5Extend h5Extend = gameInfo.getH5Extend();
        String rewardVid = null;
        if (h5Extend != null) {
            rewardVid = gameInfo.getH5Extend().getRewardVideoID();
        }
        if (TextUtils.isEmpty(rewardVid)) {
            rewardVideoId = AdIdProvider.getRewardVideoId();
        } else {
            rewardVideoId = rewardVid;
        }

        if (gameInfo.getH5Extend() != null) {
            landscape = gameInfo.getH5Extend().isLandscapeGame();
        }
    }

    /**
     * Refuses a null context or a game with no H5 URL, logging one message per case, and otherwise
     * hands off to GameLauncher without touching the static fields here.
     */
    public static void show(Context context, GameInfo gameInfo, ReportManager.ReportEvent reportEvent) {
        String errorMsg = null;
        if (context == null) {
            errorMsg = "show context is null";
        } else if (gameInfo == null || gameInfo.getH5Game() == null
                || TextUtils.isEmpty(gameInfo.getH5Game().getH5_game_url())) {
            errorMsg = "show gameInfo is null";
        }
        if (errorMsg != null) {
            LogDispatcher.error("gamesdk_h5gamepage", errorMsg);
            return;
        }
        GameLauncher.startGame(context, gameInfo, reportEvent);
    }

    /**
     * 根据游戏信息打开游戏页
     */
    public static void showGameWithGameInfo(Context context, GameInfo gameInfo,@Nullable ReportManager.ReportEvent reportEvent) {
        // This checks only that the game and its H5 data exist; an empty URL is not rejected here,
        // unlike in show.
        if (gameInfo == null || gameInfo.getH5Game() == null) {
            LogDispatcher.info("gamesdk_h5gamepage", "showGameWithGameInfo parameter is illegal");
            return;
        }

        // BQ games take their version from pkg_ver; other games take it from h5_game_ver.
        String gameVersion = gameInfo.isBQGame() ? gameInfo.getH5Game().getPkg_ver() : gameInfo.getH5Game().getH5_game_ver();
        // Both statics must be set before launch, because initButtons reads landscape and
        // loadAdViews reads currentGameInfo during the new activity's setup.
        currentGameInfo = gameInfo;
        applyGameInfo(gameInfo);
        launch(context, gameInfo.getH5Game().getH5_game_url(), gameInfo.getName(), gameInfo.getSlogan(),
                gameInfo.getIconUrlSquare(), gameInfo.getH5Game().getGameLoadingImg(), gameInfo.getGameId(),
                gameInfo.getGameIdServer(),
                gameVersion, gameInfo.getGameType(), gameInfo.isHaveSetState(), gameInfo.getTypeTagList(), reportEvent);
    }

    /**
     * Chooses between the "_v" and "_h" button layouts and the popup offsets. Because it is
     * static, it applies to whichever game launched last.
     */
    private static boolean landscape;

    private static void launch(
            Context context, String url, String name, String slogan, String icon,
            String gameLoadingUrl, String gameId, int gameIdServer, String gameVersion, String gameType,
            boolean haveSetState, ArrayList<String> typeTagList, @Nullable ReportManager.ReportEvent reportEvent) {
        // The image callback hears about the game start before the intent is even built, so it
        // fires even if startActivity fails below.
        if (GlobalConfig.getImageCallback() != null) {
            GlobalConfig.getImageCallback().onGameStart(name, gameId);
        }
        try {
            Intent intent = new Intent(context, H5GameActivity.class);
            intent.putExtra("ext_url", url);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, such as the application context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("ext_icon", icon);
            intent.putExtra("ext_slogan", slogan);
            intent.putExtra("ext_game_loading_img", gameLoadingUrl);
            intent.putExtra("ext_name", name);
            intent.putExtra("ext_game_id", gameId);
            intent.putExtra("ext_game_id_server", gameIdServer);
            intent.putExtra("ext_h5_game_version", gameVersion);
            intent.putExtra("gametype", gameType);
            intent.putExtra("haveSetState", haveSetState);
            intent.putStringArrayListExtra("ext_type_tags", typeTagList);

            // The extra is only present when non-null; initViews checks hasExtra, so reportEvent
            // stays null when it is absent.
            if (reportEvent != null) {
                intent.putExtra("ext_game_report_bean", reportEvent);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_activity_h5_game_layout;
    }

    /**
     * The separator depends on whether a query already exists: "game/index.html" becomes
     * "game/index.html?vconsole=true", and "game/index.html?lv=2" becomes
     * "game/index.html?lv=2&vconsole=true".
     */
    private void appendVConsole() {
        if (DebugUtils.isVConsoleEnabled()) {
            gameUrl += gameUrl.contains("?") ? "&vconsole=true" : "?vconsole=true";
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        // Without an intent there is no URL to load, so the activity closes right away.
        if (intent == null) {
            finish();
            return;
        }

        gameUrl = intent.getStringExtra("ext_url");
        appendVConsole();

        gameName = intent.getStringExtra("ext_name");
        loadingImageUrl = intent.getStringExtra("ext_game_loading_img");
        gameId = intent.getStringExtra("ext_game_id");
        h5GameVersion = intent.getStringExtra("ext_h5_game_version");
        haveSetState = intent.getBooleanExtra("haveSetState", false);
        typeTags = intent.getStringArrayListExtra("ext_type_tags");
        if (intent.hasExtra("ext_game_report_bean")) {
            reportEvent = intent.getParcelableExtra("ext_game_report_bean");
        }

        // This must come after gameId is read, because the recommendations are picked per game id.
        parseQuitRecommend();

        // Normalised to "" so getH5GameVersion never returns null after setup.
        if (h5GameVersion == null) {
            h5GameVersion = "";
        }
        gameType = intent.getStringExtra("gametype");
        reportStartupTime();
        GameTimeTracker.getInstance().onGameStart(gameUrl, gameId);

        ReportEvent event = new ReportEvent();
        event.report(gameName, gameType, 3,
                (short) 0, (short) 0, 0);
        pageFinished = false;

        // The handler must exist before setPageFinished can post a delayed reward-ad message.
        handler = new UiHandler(this);
        // The timer starts at once, but each tick does nothing until a reward video is marked as
        // playing.
        initLoadTimer();

        moveView = GameSdk.getMoveView();
        if (moveView != null) {
            moveTouchListener = moveView.getTouchHandler();
        }
    }

    /**
     * Each tick runs checkRewardVideoPlay. How often it ticks is decided by LoopTimer.
     */
    private void initLoadTimer() {
        loadTimer = new LoopTimer(this);
        loadTimer.setCallback(new LoopTimer.Callback() {
            @Override
            public void onTick() {
                checkRewardVideoPlay();
            }
        });
        loadTimer.start();
    }

    /**
     * Nulls the timer, so a second call does nothing.
     */
    private void stopLoadTimer() {
        if (loadTimer != null) {
            loadTimer.stop();
            loadTimer = null;
        }
    }

    /**
     * Stores the wall-clock start under "startup_time_game_" plus the game id, e.g.
     * "startup_time_game_abc". It is skipped when the id is empty.
     */
    private void reportStartupTime() {
        if (!TextUtils.isEmpty(getGameId())) {
            DebugUtils.putLong("startup_time_game_" + getGameId(), System.currentTimeMillis());
        }
    }

    @Override
    public void initData() {
        webViewContainer = (FrameLayout) findViewById(R.id.cmgame_sdk_web_view_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        View webView = null;
        WebViewController iWebView = null;
        // X5 is only tried when X5Utils says it is needed. It is then used only if both views come
        // back and the controller reports isX5. Otherwise a plain WebView wrapped in WebViewImpl
        // is used, and setMX5InitSuccess records which one was chosen.
        if (X5Utils.isNeedInitX5()) {
            webView = X5Utils.getX5WebView(this);
            iWebView = X5Utils.getIWebView(webView);
        }
        if (webView != null && iWebView != null && iWebView.isX5()) {
            LogDispatcher.info("gamesdk_h5gamepage", "using x5");
            webView.setLayoutParams(params);
            webViewController = iWebView;
            webViewContainer.addView(webView);
            x5Used = true;
            X5Utils.setMX5InitSuccess(true);
        } else {
            LogDispatcher.info("gamesdk_h5gamepage", "using normal webview");
            webView = new WebView(this);
            webView.setLayoutParams(params);
            webViewController = new WebViewImpl((WebView) webView);
            webViewContainer.addView(webView);
            x5Used = false;
            X5Utils.setMX5InitSuccess(false);
        }

        if (!x5Initialized) {
            x5Initialized = true;
        }

        // initButtons depends on the static landscape value set by applyGameInfo before launch.
        initButtons();

        bannerContainer = findViewById(R.id.cmgame_sdk_banner_container);
        // The banner stays hidden until showBanner asks AdManager to show it.
        bannerContainer.setVisibility(View.GONE);

        loadingLayout = findViewById(R.id.cmgame_sdk_idLoadding);
        loadingImage = findViewById(R.id.cmgame_sdk_ivGameLoading);
        coverLayer = findViewById(R.id.cmgame_sdk_coverLayer);
        progressBar = (ProgressBar) findViewById(R.id.cmgame_sdk_loading_progressbar);
        FrameLayout nativeCardAdContainer = findViewById(R.id.cmgame_sdk_loading_native_container);
        // The container is hidden before showAd is called; any visibility change after that is
        // left to NativeCardAdManager.
        nativeCardAdContainer.setVisibility(View.GONE);
        adLoaded = NativeCardAdManager.getInstance().showAd(nativeCardAdContainer, gameName, gameId);
        refreshNotifyLayout = findViewById(R.id.cmgame_sdk_refresh_notify_layout);
        refreshNotifyView = findViewById(R.id.cmgame_sdk_refresh_notify_view);
        refreshNotifyView.setRefreshText(R.string.cmgame_sdk_net_error_text);
        refreshNotifyView.setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
        refreshNotifyView.showButton(true);
        // The error view's button calls resetPage, which clears pageFinished and loads gameUrl
        // from scratch rather than calling reload.
        refreshNotifyView.setOnRefreshClick(new RefreshNotifyView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                resetPage();
            }
        });
        if (webViewController != null) {
            View webView1 = webViewController.getWebView();
            if (webView1 != null) {
                // Every touch goes to the play-time tracker and to the float view's handler.
                // Returning false lets the web view still receive the event, so the game keeps
                // working.
                webView1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        GameTimeTracker.getInstance().onTouchEvent(event);
                        // 不拦截事件，所以return false
                        if (moveTouchListener != null) {
                            moveTouchListener.handleTouchEvent(event);
                        }

                        return false;
                    }
                });
            }
        }
        gameNameText = (TextView) findViewById(R.id.cmgame_sdk_text_game_name);
        logoImage = findViewById(R.id.cmgame_sdk_baoqu_logo);

        updateGameTitle();

        if (!TextUtils.isEmpty(loadingImageUrl)) {
            ImageLoader.loadImage(context, loadingImageUrl, loadingImage);
        }
        // The controller is initialised before reloadGame calls loadUrl on it.
        webViewController.initView(this);
        // Passing false marks this as the first load. It shows the loading screen with progress
        // reset to 0 and starts the 6 s animation.
        reloadGame(false);
        gameMoveView = (GameMoveView) findViewById(R.id.cmgame_sdk_top_view);
        LogDispatcher.debug("cmgame_move", "游戏界面开始展示，准备展示View");
        if (moveView != null) {
            LogDispatcher.debug("cmgame_move", "外部View不为空");
            gameMoveView.setCmGameTopView(moveView);
        } else {
            LogDispatcher.debug("cmgame_move", "外部View没有设置");
            // 外部没有设置则隐藏
            gameMoveView.setVisibility(View.GONE);
        }

        // This runs last because AdManager.initAd needs bannerContainer, which is looked up above.
        loadAdViews();
    }

    /**
     * The logo setting wins over the name. With the logo off and an empty name, neither view is
     * changed, so both keep their layout defaults.
     */
    private void updateGameTitle() {
        if (GlobalConfig.isShowLogo()) {
            gameNameText.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(gameName)) {
                gameNameText.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.GONE);
                gameNameText.setText(gameName);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String url = intent.getStringExtra("ext_url");
            if (url == null) {
                return;
            }
            // 游戏没有变化直接返回
            if (url.equals(gameUrl)) {
                return;
            }

            gameUrl = url;
            gameType = intent.getStringExtra("gametype");
            gameName = intent.getStringExtra("ext_name");
            loadingImageUrl = intent.getStringExtra("ext_game_loading_img");
            gameId = intent.getStringExtra("ext_game_id");
            h5GameVersion = intent.getStringExtra("ext_h5_game_version");
            haveSetState = intent.getBooleanExtra("haveSetState", false);
            typeTags = intent.getStringArrayListExtra("ext_type_tags");

            if (intent.hasExtra("ext_game_report_bean")) {
                reportEvent = intent.getParcelableExtra("ext_game_report_bean");
            }

            // parseQuitRecommend appends, so the old game's list is cleared first.
            quitRecommendList.clear();
            parseQuitRecommend();

            if (h5GameVersion == null) {
                h5GameVersion = "";
            }
            reportStartupTime();

            // The buttons are rebuilt so the layout follows the static landscape value of the new
            // game and the listeners are replaced.
            initButtons();

            updateGameTitle();

            if (!TextUtils.isEmpty(loadingImageUrl)) {
                ImageLoader.loadImage(context, loadingImageUrl, loadingImage);
            }

            if (bannerContainer != null) {
                bannerContainer.setVisibility(View.GONE);
            }

            // Play time restarts for the new game; the old game's time is not reported on this
            // path.
            GameTimeTracker.getInstance().onGameStart(gameUrl, gameId);
        }

        if (moreDialog != null) {
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            moreDialog = null;
        }
        // resetPage reloads the new gameUrl and waits for a fresh setPageFinished.
        resetPage();
    }

    private void initButtons() {

        // The more menu needs both the global flag and the remote switch
        // "game_more_list_popup_switch", which defaults to true. In every other case the left
        // button reloads the page.
        boolean isHighPriority = GlobalConfig.isMoreMenuEnabled();
        boolean showButton = ConfigUtils.getConfig("", "game_more_list_popup_switch", true, boolean.class).booleanValue();

        View closeButton;
        // Declared final because the click listener captures it; the icon check below uses the
        // same condition.
        final boolean needShowMoreList = isHighPriority && showButton;


        if (landscape) {
            refreshButton = (ImageView) findViewById(R.id.cmgame_sdk_refresh_button_v);
            closeButton = findViewById(R.id.cmgame_sdk_close_button_new_v);
            findViewById(R.id.cmgame_sdk_button_layout_v).setVisibility(View.VISIBLE);
        } else {
            refreshButton = (ImageView) findViewById(R.id.cmgame_sdk_refresh_button_h);
            closeButton = findViewById(R.id.cmgame_sdk_close_button_new_h);
            findViewById(R.id.cmgame_sdk_button_layout_h).setVisibility(View.VISIBLE);
        }

        // 开启更多列表时左侧按钮为更多，否则为刷新按钮
        int icon;
        if (isHighPriority && showButton) {
            icon = landscape ? R.drawable.cmgame_sdk_ic_more_horizontal : R.drawable.cmgame_sdk_ic_more;
        } else {
            icon = R.drawable.cmgame_sdk_h5_refresh;
        }
        refreshButton.setImageResource(icon);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needShowMoreList) {
                    showMoreMenu();
                    return;
                }
                reloadPage();
            }
        });

        // The play-time tracker is told about the exit before exitPage, even if the quit dialog is
        // then cancelled.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameTimeTracker.getInstance().onGameExit();
                exitPage();
            }
        });
        refreshButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * In landscape the popup is built with 90 and shifted left by one item width and up by 100 dp.
     * In portrait it is shifted left by half an item width and down by 5 dp. For example, a 120 px
     * item width gives an xOff of -120 in landscape and -60 in portrait.
     */
    private void showMoreMenu() {
        MoreMenuPopupWindow moreMenuPopupWindow;
        int xOff;
        int yOff;
        if (landscape) {
            moreMenuPopupWindow = new MoreMenuPopupWindow(this, 90);
            xOff = getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_more_list_item_width);
            xOff = -xOff;
            yOff = (int) DeviceInfo.dip2px(this, 100);
            yOff = -yOff;
        } else {
            moreMenuPopupWindow = new MoreMenuPopupWindow(this);
            xOff = -(getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_more_list_item_width) / 2);
            yOff = (int) DeviceInfo.dip2px(this, 5);
        }
        moreMenuPopupWindow.setOnMenuClickListener(new MoreMenuPopupWindow.OnMenuClickListener() {
            @Override
            public void onRefreshClick() { // 点击刷新按钮
                reloadPage();
            }

            @Override
            public void onFeedbackClick() { // 点击反馈按钮
                openFeedback();
            }
        });
        moreMenuPopupWindow.showAsDropDown(refreshButton, xOff, yOff);

    }

    // 刷新页面
    private void reloadPage() {
        showLoading(true, true);
        webViewController.reload();
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    // 以web页的形式打开反馈页
    private void openFeedback() {
        String feedbackUrl = GlobalConfig.getServerUrl("https://feedback.example") + "/sdk/feedback/index.html";
        if (TextUtils.isEmpty(feedbackUrl)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(feedbackUrl);
        // "?" starts the query unless the base already has one, in which case "&" is used.
        sb.append(feedbackUrl.contains("?") ? "&" : "?");
        String xaid = DeviceInfo.getAndroidId(GlobalConfig.getContext());
        sb.append("xaid=").append(xaid);
        sb.append("&screenshot=true");
        sb.append("&cn=").append(GlobalConfig.getAppKey());
        sb.append("&game_id=").append(gameId);
        sb.append("&game_name=").append(gameName);
        sb.append("&accountid=").append(GlobalConfig.getGameVersion());
        sb.append("&game_sdk_version=").append(GameSdk.getVersion());
        sb.append("&x5_status=").append(x5Used ? 2 : 1); // X5没有加载为1， 加载了为2
        try {
            sb.append("&game_url=").append(URLEncoder.encode(gameUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = sb.toString();
        LogDispatcher.info("gamesdk_h5gamepage", "onFeedbackBtnClick url: " + url);
        FeedBackWebActivity.start(this, url, "问题反馈");
    }

    /**
     * The dialog opens when quit recommendations are on and either the game list is off or the
     * list has entries. For example, with games on and an empty list, the page finishes directly.
     * With games off, the dialog opens with an empty list.
     */
    private void exitPage() {
        if (GlobalConfig.isQuitRecommendEnabled() && (!GlobalConfig.isQuitRecommendGamesEnabled() || quitRecommendList.size() != 0)) {

            if (moreDialog != null) {
                if (moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                moreDialog = null;
            }

            // Leaving or starting a recommended game both go through finishGame first, so play
            // time is recorded; cancelling keeps the game running.
            moreDialog = new QuitRecommendDialog(this, 2, quitRecommendList, gameName, gameId, new QuitRecommendDialog.Listener() {
                @Override
                public void onExit() {
                    finishGame();
                }

                @Override
                public void onStartGame(String recommendId) {
                    finishGame();
                    GameSdk.startH5Game(recommendId);
                }

                @Override
                public void onCancel() {
                    LogDispatcher.info("gamesdk_h5gamepage", "exitPage onCancel");
                }
            });
            moreDialog.show();
            return;
        }

        finishGame();
    }

    /**
     * Play time is recorded at most once every 5 s of uptime. For example, exits at 10000 ms and
     * 12000 ms record only the first one, but both finish. lastExitTime moves on every call, so
     * each call restarts the 5 s window.
     */
    private void finishGame() {
        moreDialog = null;
        Logger logger = GlobalConfig.getLogger();

        long now = SystemClock.uptimeMillis();
        if (lastExitTime == 0 || now - lastExitTime > 5000) {
            int gamePlayTime = GameTimeTracker.getInstance().getPlayTimeInSeconds();
            if (logger != null) {
                logger.onGamePlayTime(gameId, gamePlayTime);
            }
            GameHistory.recordPlay(gameId, gamePlayTime);
            // 游戏时间 5s 以下不上报
            if (GlobalConfig.isPlayTimeReportEnabled() &&
                    gamePlayTime >= 5) {
                GameDataSync.reportPlayTime(gameId, gamePlayTime);
                LogDispatcher.debug("gamesdk_h5gamepage", "play game ：" +
                        gameId + "，playTimeInSeconds : " + gamePlayTime);
            }
            LogDispatcher.debug("gamesdk_h5gamepage", "play game ：" + gameId +
                    "，playTimeInSeconds : " + gamePlayTime);
        }
        lastExitTime = now;
        finish();
    }

    // 显示和隐藏loading页
    private void showLoading(boolean showLoading, boolean firstLoading) {
        if (showLoading) {
            progress = 0;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            loadingLayout.setLayoutParams(lp);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            coverLayer.setVisibility(View.VISIBLE);
            startProgress(6000, false);

        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            coverLayer.setVisibility(View.GONE);
            try {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Animates from the current progress to 100. Each frame posts checkProgressDone to the bar's
     * message queue, so the check runs after the frame. If the page has not finished when the bar
     * reaches 100, those checks return false and the loading screen stays up.
     */
    private void startProgress(int duration, boolean accelerate) {
        progressAnimator = ValueAnimator.ofInt(progress, 100);
        progressAnimator.setDuration(duration);
        if (accelerate) {
            progressAnimator.setInterpolator(new AccelerateInterpolator());
        } else {
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        checkProgressDone();
                    }
                });
            }
        });
        progressAnimator.start();
    }

    /**
     * Only a running animation is sped up. It is replaced by a 1 s accelerating run from the
     * current value. For example, at 40 the remaining 60 points now take 1 s instead of the rest
     * of the 6 s run.
     */
    public void finishProgress() {
        if (progressAnimator == null) {
            return;
        }
        if (!progressAnimator.isStarted() || !progressAnimator.isRunning()) {
            return;
        }
        progressAnimator.cancel();
        startProgress(1000, true);
    }

    /**
     * Builds the quit-dialog list for gameId, so gameId must already be read. It returns early,
     * leaving the list as it is, when either quit switch is off or the cache has no entries. It
     * appends to quitRecommendList, which onNewIntent clears first.
     */
    private void parseQuitRecommend() {

        if (!GlobalConfig.isQuitRecommendEnabled() || !GlobalConfig.isQuitRecommendGamesEnabled()) {
            return;
        }

        List<CmQuitRecommendInfo.QuitRecommendItemBean> list = AdDataCache.getQuitRecommendList();
        List<String> gameRecommendList = new ArrayList<>();

        if (list == null || list.size() <= 0) {
            return;
        }

        // Only the first entry whose id matches this game is used.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGameId().equals(gameId)) {
                gameRecommendList.addAll(list.get(i).getGameRecommendList());
                break;
            }
        }

        // When this game has no entry, or its entry lists no games, the entry with id "common" is
        // used instead.
        if (gameRecommendList.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getGameId().equals("common")) {
                    gameRecommendList.addAll(list.get(i).getGameRecommendList());
                    break;
                }
            }
        }

        // With more than 8 candidates, a first pass takes games not yet marked played (from
        // "game_played_flag_" plus the id) that the cache knows, up to 8. A second pass fills the
        // rest with any other known games in list order. For example, with 10 candidates of which
        // 3 are unplayed, the list gets those 3 and then the first 5 others.
        if (gameRecommendList.size() > 8) {

            for (int i = 0; i < gameRecommendList.size(); i++) {
                if (quitRecommendList.size() >= 8) {
                    break;
                }

                String gameID = gameRecommendList.get(i);
                boolean flag = DebugUtils.getBoolean("game_played_flag_" + gameID, false);
                if (!flag) {
                    if (AdDataCache.findGameById(gameID) != null) {
                        quitRecommendList.add(gameRecommendList.get(i));
                    }
                }
            }

            for (int i = 0; quitRecommendList.size() < 8 && i < gameRecommendList.size(); i++) {
                if (AdDataCache.findGameById(gameRecommendList.get(i)) != null
                        && !quitRecommendList.contains(gameRecommendList.get(i))) {
                    quitRecommendList.add(gameRecommendList.get(i));
                }
            }
        } else {
            // With 8 or fewer candidates, every game the cache knows is kept, whether played or
            // not.
            for (int i = 0; i < gameRecommendList.size(); i++) {
                if (AdDataCache.findGameById(gameRecommendList.get(i)) != null) {
                    quitRecommendList.add(gameRecommendList.get(i));
                }
            }
        }
    }

    /**
     * Returns false until the activity is not finishing, progress is 100 and pageFinished is set.
     * It then hides the loading screen and returns true, and only in the not-loaded branch does it
     * position the float view. It can run once per animation frame, so it may run again after the
     * screen is hidden.
     */
    public boolean checkProgressDone() {
        if (isFinishing() || progress < 100) {
            return false;
        }
        if (!pageFinished) {
            return false;
        }
        showLoading(false, false);
        if (isPageLoaded()) {
            if (webViewController != null) {
                webViewController.setVisibility(View.INVISIBLE);
            }
        } else {
            if (webViewController != null) {
                webViewController.setVisibility(View.VISIBLE);
            }
            // 浮标初始位置。
            if (gameMoveView != null) {
                gameMoveView.initPosition();
            }
            return true;
        }
        return true;
    }

    /**
     * reloadGame hides this layer before each load; showing it again is left to callers of this
     * method.
     */
    public void setRefreshNotifyVisible(boolean visible) {
        this.refreshNotifyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 重置页面(刷新)
    private void resetPage() {
        if (webViewController == null) {
            return;
        }
        try {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pageFinished = false;
        reloadGame(true);
    }

    //是否是第一次启动该模块,true非第一次启动，false 为第一次启动
    private void reloadGame(boolean isReload) {
        showLoading(true, isReload);
        setRefreshNotifyVisible(false);

        LogDispatcher.info("gamesdk_h5gamepage", "reload isReload: " + isReload + " mUrl: " + gameUrl);
        webViewController.loadUrl(gameUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (GlobalConfig.isKeepScreenOn()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        loadStartAds(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (clearRewardFlag) {
            clearRewardFlag = false;
            if (clearedRewardFlag) {
                clearedRewardFlag = false;
                reportRewardEvent((byte) 29);
                onAdShown(false);
            }
        }
        resumeWebView();
        // Whichever branch is taken, lastGameUrl ends up equal to gameUrl. reloadFlag is then
        // cleared, so the flag set by showRewardAd lasts for exactly one resume.
        if (TextUtils.isEmpty(lastGameUrl) || !lastGameUrl.equals(gameUrl) || !reloadFlag) {
            lastGameUrl = gameUrl;
        }
        reloadFlag = false;
        callJs("javascript:onActivityShow()", null);
        if (GlobalConfig.getHttpHandler() != null) {
            // The HTTP handler gets 2 here and 1 in onPause, so it always sees the latest
            // foreground state.
            GlobalConfig.getHttpHandler().onStateChanged(2);
        }
    }

    /**
     * On API 22 and below, a pending lowOnPause is matched once with lowOnResume before the normal
     * resume. Errors from the web view are printed and ignored, so the rest of onResume still
     * runs.
     */
    private void resumeWebView() {
        try {
            if (needLowOnResume && isLowSdk() && webViewController != null) {
                webViewController.lowOnResume();
                needLowOnResume = false;
            }
            if (webViewController != null) {
                webViewController.resumeWebview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True on Android 5.1 (API 22) and older.
     */
    private boolean isLowSdk() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        callJs("javascript:onActivityHide()", null);
        pauseWebView();

        if (GlobalConfig.getHttpHandler() != null) {
            GlobalConfig.getHttpHandler().onStateChanged(1);
        }
    }

    /**
     * On old SDKs, lowOnPause runs and needLowOnResume is set, so the next resume undoes it.
     * pauseWebView runs on every SDK.
     */
    private void pauseWebView() {
        try {
            if (webViewController != null && isLowSdk()) {
                webViewController.lowOnPause();
                needLowOnResume = true;
            }
            if (webViewController != null) {
                webViewController.pauseWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        LogDispatcher.info("gamesdk_h5gamepage", "finish");
        NativeCardAdManager.getInstance().release();
        FeedAdController.getInstance().destroyAd();
        AdManager.getInstance().destroy();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        try {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        destroyWebView();
        webViewContainer.removeAllViews();
        stopLoadTimer();
        if (gameMoveView != null) {
            gameMoveView.destroy();
        }
        moveView = null;
        moveTouchListener = null;

        if (moreDialog != null) {
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            moreDialog = null;
        }
        super.onDestroy();
    }

    /**
     * While a reward is marked playing, each tick sets clearRewardFlag and asks GameLauncher to
     * close the reward activity, storing whether it did. onResume then reports that result.
     */
    private void checkRewardVideoPlay() {
        LogDispatcher.debug("gamesdk_h5gamepage", "checkRewardVideoPlay mIsRewardPlaying: " + rewardPlaying + " mClearTTRewardFlag: " + clearRewardFlag);
        if (rewardPlaying) {
            clearRewardFlag = true;
            clearedRewardFlag =
                    GameLauncher.finishRewardActivity(GlobalConfig.getApplication());
            LogDispatcher.debug("gamesdk_h5gamepage", "checkRewardVideoPlay mClearedTTRewardFlag: " + clearedRewardFlag);
        }
    }

    public boolean isClearRewardFlag() {
        return clearRewardFlag;
    }

    public void setClearRewardFlag(boolean clearRewardFlag) {
        this.clearRewardFlag = clearRewardFlag;
    }

    /**
     * Uses the static currentGameInfo, so it shows ads for the game last opened through
     * showGameWithGameInfo.
     */
    private void loadAdViews() {
        ViewGroup adRootView = findViewById(R.id.cmgame_sdk_image_ad_root);
        AdManager.getInstance().initAd(this, currentGameInfo, bannerContainer, adRootView);
        FeedAdController.getInstance().loadAd();
    }

    /**
     * Returns whether AdManager accepted the show. The callback tracks completion: onAdShow resets
     * it, onRewardVerify sets it and onSkippedVideo clears it. For example, show, verify, close
     * sends onAdShowSuccess, while show, skip, close sends onAdShowFailed.
     */
    public boolean showRewardAd() {
        boolean state = AdManager.getInstance().showRewardAd(new AdCallback() {
            // 是否正常关闭视频
            boolean rewardCompleted = false;

            @Override
            public void onAdClose() {
                LogDispatcher.debug("gamesdk_h5gamepage", "showRewardAd onAdClose");
                onAdShown(rewardCompleted);
            }

            @Override
            public void onRewardVerify() {
                rewardCompleted = true;
            }

            @Override
            public void onSkippedVideo() {
                rewardCompleted = false;
            }

            @Override
            public void onVideoError() {
                LogDispatcher.debug("gamesdk_h5gamepage", "showRewardAd onVideoError");
                callJs("javascript:onAdShowFailed()", null);
            }

            @Override
            public void onAdShow() {
                rewardCompleted = false;
            }
        });

        // Only an accepted show marks the reward as playing, which arms the timer check, and
        // reports a click with the launch's report fields.
        if (state) {
            setReloadFlag(true);
            setRewardPlaying(true);
            // 上报返回游戏激励视频点击事件
            if (reportEvent != null) {
                ReportManager.getInstance().reportGame(gameId, typeTags, reportEvent.source, reportEvent.tab,
                        reportEvent.template, reportEvent.position, reportEvent.subPosition);
            }
        }
        return state;
    }

    /**
     * Called by UiHandler after the configured delay, or through AdManager directly when there is
     * no delay.
     */
    public void loadRewardAd() {
        AdManager.getInstance().loadRewardAd();
    }

    private void destroyWebView() {
        if (webViewController != null) {
            webViewController.destroyWebView();
        }
    }

    /**
     * Sends the result to the page and then clears rewardPlaying, so later timer ticks stop
     * touching the reward screen.
     */
    private void onAdShown(boolean finish) {
        if (finish) {
            callJs("javascript:onAdShowSuccess()", null);
        } else {
            callJs("javascript:onAdShowFailed()", null);
            LogDispatcher.info("gamesdk_h5gamepage", "adBackToGame not have completed");
        }

        setRewardPlaying(false);
    }

    // 上报激励视频事件
    private void reportRewardEvent(byte eventType) {
        AdReporter adReporter = new AdReporter();

        adReporter.report(gameName, rewardVideoId, "",
                eventType, "游戏激励视频",
                gameName, "激励视频", "今日头条");
    }

    /**
     * Scripts are passed on only when a controller exists, so calls made before initData or after
     * a failed setup are dropped.
     */
    private void callJs(@NonNull String jsCallJava, @Nullable ValueCallback callback) {
        if (webViewController != null) {
            webViewController.androidCallJs(jsCallJava);
        }
    }

    public WebViewController getWebViewController() {
        return webViewController;
    }

    /**
     * Asks the live controller, while isX5Used returns what initData recorded when it chose the
     * view.
     */
    public boolean isX5() {
        return webViewController != null && webViewController.isX5();
    }

    /**
     * Finishes only when paused and on the first call, and it posts the finish to the UI thread.
     * The flag latches even while resumed, so a first call made in the foreground stops any later
     * call from finishing.
     */
    public void finishIfBackground(String url) {
        if (!resumed && !finishCalled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogDispatcher.debug("gamesdk_h5gamepage", "setGameName finish()");
                    finish();
                }
            });
        }
        finishCalled = true;
    }

    /**
     * Does nothing unless muting is enabled. It posts the JavaScript to the UI thread, so it can
     * be called from any thread.
     */
    public void mute() {
        if (!GlobalConfig.isMuteEnabled()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogDispatcher.debug("gamesdk_h5gamepage", "mute");
                callJs("javascript:mute()", null);
            }
        });

    }

    public String getGameId() {
        return gameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    /**
     * Changes the name used in reports, the feedback URL and the quit dialog, but not the title
     * text already shown.
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Where the game was opened from (the list's report source); "" when not known.
     */
    public String getScene() {
        return reportEvent != null ? reportEvent.source : "";
    }

    /**
     * True when the loading layout is GONE or INVISIBLE.
     */
    public boolean isLoadingHidden() {
        return loadingLayout.getVisibility() != View.VISIBLE;
    }

    private void setRewardPlaying(boolean rewardPlaying) {
        this.rewardPlaying = rewardPlaying;
    }

    /**
     * True from an accepted showRewardAd until the next onResume clears it.
     */
    public boolean isReloadFlag() {
        return reloadFlag;
    }

    private void setReloadFlag(boolean reloadFlag) {
        this.reloadFlag = reloadFlag;
    }

    public boolean isHaveSetState() {
        return haveSetState;
    }

    public String getH5GameVersion() {
        return h5GameVersion;
    }

    public RefreshNotifyView getRefreshNotifyView() {
        return refreshNotifyView;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameType() {
        return gameType;
    }

    private boolean isPageLoaded() {
        return pageLoaded;
    }

    public void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    /**
     * On true, the reward ad loads after "game_reward_ad_delay_ms" (default 0). For example, 1500
     * posts MSG_START_REWARD_AD 1.5 s later, while 0 or less loads it at once. The loading screen
     * hides on the next progress frame that sees the flag.
     */
    public void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
        if (pageFinished) {
            int rewardDelay = ConfigUtils.getConfig("", "game_reward_ad_delay_ms", 0,
                    int.class).intValue();
            if (rewardDelay > 0) {
                LogDispatcher.info("gamesdk_h5gamepage", "setPageFinished delayLoadGameRewardAd: " + rewardDelay);
                handler.sendEmptyMessageDelayed(MSG_START_REWARD_AD, rewardDelay);
            } else {
                AdManager.getInstance().loadRewardAd();
            }
        }
    }

    /**
     * The banner is shown only while resumed, so calls made in the background are ignored, not
     * queued.
     */
    public void showBanner() {
        if (resumed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showBannerAd();
                }
            });
        }
    }

    public void pauseAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().pause();
            }
        });
    }

    public void loadBanner() {
        AdManager.getInstance().loadBannerAd();
    }

    /**
     * The delay config "game_interaction_ad_delay_ms" is read on the UI thread. Above 0 it delays
     * the load through the handler; otherwise the ad loads at once.
     */
    public void setupInteractionAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int delay = ConfigUtils.getConfig("", "game_interaction_ad_delay_ms", 0, int.class).intValue();
                if (delay > 0) {
                    LogDispatcher.info("gamesdk_h5gamepage", "setInteractionPosId delayLoadGameInteractionAd: " + delay);
                    handler.sendEmptyMessageDelayed(MSG_START_INTERACTION_AD, delay);
                } else {
                    loadInteraction();
                }
            }
        });
    }

    private void loadInteraction() {
        AdManager.getInstance().loadInteractionAd();
    }

    public void showInteraction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showInteractionAd();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!AdManager.getInstance().isRewardReady()) {
                GameTimeTracker.getInstance().onGameExit();
                exitPage();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DeviceInfo.dismissTaskBar(this);
            DeviceInfo.dismissVirtualKey(this);
        }
    }


    public boolean isX5Used() {
        return x5Used;
    }

    /**
     * Holds the activity weakly, so delayed ad messages do not keep it alive. Messages are dropped
     * once it is gone, finishing or destroyed.
     */
    private static class UiHandler extends Handler {
        private WeakReference<H5GameActivity> activityRef;

        public UiHandler(H5GameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            H5GameActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_START_REWARD_AD:
                    activity.loadRewardAd();
                    break;
                case MSG_START_INTERACTION_AD:
                    activity.loadInteraction();
                    break;
            }
        }
    }

    /**
     * Both remote switches default to true. The interstitial loads only when the loading card id
     * is empty or its switch is off, and the interstitial's own switch is on with a non-empty id.
     */
    private void loadStartAds(Activity context) {
        String cardId = AdIdProvider.getLoadingNativeId();
        String interadId = AdIdProvider.getGameLoadExAdId();
        boolean interadControll = ConfigUtils.getConfig("", "game_start_interad_switch", true, boolean.class).booleanValue();
        boolean cardAdControll = ConfigUtils.getConfig("", "loading_cardad_switch", true, boolean.class).booleanValue();
        if (!TextUtils.isEmpty(cardId) && cardAdControll) {
        } else if (interadControll && !TextUtils.isEmpty(interadId)) {
            ExpressInteractionAd2 interactionAd = new ExpressInteractionAd2(this);
            interactionAd.loadAd(interadId);
        }
    }

    /**
     * False when no dialog was created or it was dismissed.
     */
    public boolean isMoreDialogShowing() {
        return moreDialog != null && moreDialog.isShowing();
    }
}
