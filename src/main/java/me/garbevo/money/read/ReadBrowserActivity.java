/*
 * Hosts a reading page in a ReadWebView with a JavaScript bridge, records reading statistics for
 * it and shows reward snackbars. onCreate reads theme and interval extras and builds the tool bar.
 * initWebView then creates the web view, configures its settings, registers named bridge handlers
 * on a MessageDispatcher, and attaches QKWebViewClient plus a chrome client that feed progress and
 * titles to the tool bar. Page events from QKWebViewClient and visibility changes in
 * onStart/onStop drive the statistics monitor, with currentUrl carrying the page last reported as
 * opened. EventBus delivers reward payloads and backoff values while the activity is started, and
 * non-web links and downloads are handed to other apps through ACTION_VIEW intents, with
 * isDownload linking the two.
 */
package me.garbevo.money.read;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.wangdahoo.jsbridge.JSBridgeWebView;
import com.wangdahoo.jsbridge.JSBridgeWebViewClient;
import com.wangdahoo.jsbridge.MessageDispatcher;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.garbevo.money.R;
import me.garbevo.money.browser.BaseWebViewActivity;
import me.garbevo.money.read.service.ReadDataBackEvent;
import me.garbevo.money.read.service.ReadDataCollectorImpl;
import me.garbevo.money.read.service.ReadResponseData;
import me.garbevo.money.read.statistics.IReadStatistics;
import me.garbevo.money.read.statistics.ReadStatisticsMonitor;
import me.garbevo.money.ui.BaseDialog;
import me.garbevo.money.ui.ErrorView;
import me.garbevo.money.ui.WebViewToolBar;
import me.garbevo.money.ui.WebViewToolBar.ActionItem;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.AppConfigLoader;
import me.garbevo.money.util.AppUtils;
import me.garbevo.money.util.FileIoUtil;
import me.garbevo.money.util.SmoothProgressBarManager;
import me.garbevo.money.util.SnackbarHelper;
import me.garbevo.money.util.WebViewErrorHandler;
import me.garbevo.money.webview.FileChooserHandler;
import me.garbevo.money.webview.QkWebChromeClient;
import me.garbevo.money.webview.actions.WebViewLongClickAction;
import me.garbevo.money.webview.handlers.AlertDialogHandler;
import me.garbevo.money.webview.handlers.AppDownloadHandler;
import me.garbevo.money.webview.handlers.AppTaskHandler;
import me.garbevo.money.webview.handlers.AppUpdateHandler;
import me.garbevo.money.webview.handlers.BrowserHandler;
import me.garbevo.money.webview.handlers.CheckAppHandler;
import me.garbevo.money.webview.handlers.ClipboardHandler;
import me.garbevo.money.webview.handlers.EnvHandler;
import me.garbevo.money.webview.handlers.OpenAppHandler;
import me.garbevo.money.webview.handlers.OpenUriHandler;
import me.garbevo.money.webview.handlers.OpenUrlHandler;
import me.garbevo.money.webview.handlers.ResetUuidHandler;
import me.garbevo.money.webview.handlers.TitleHandler;
import me.garbevo.money.webview.handlers.ShareHandler;
import me.garbevo.money.webview.handlers.SignatureHandler;
import me.garbevo.money.webview.handlers.ShortToastHandler;
import me.garbevo.money.webview.handlers.WeChatMiniProgramHandler;

/**
 * Implements the tool bar click, download, scroll and title callbacks itself, so each of those
 * components calls back into this activity.
 */
public class ReadBrowserActivity extends BaseWebViewActivity implements WebViewToolBar.OnToolBarClickListener, DownloadListener, ReadWebView.OnScrollChangeListener, TitleHandler.TitleListener {
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_TITLE = "title";

    private final String TAG = "ReadBrowserActivity";
    /**
     * initWebView builds the web view only while this is true, and it is fixed at true.
     */
    private final boolean isRegisterHandler = true;
    /**
     * True between onStart and onStop; onDownloadStart opens a URL only while it is set.
     */
    private boolean isActivityVisible;
    /**
     * URL last passed to openAction, assigned 500 ms after each page finishes; null until then.
     */
    private String currentUrl;
    /**
     * Title from the intent; when non-empty it is shown in the host slot of the tool bar instead
     * of the page URL.
     */
    private String mTitle;
    private TextView tvClose;
    private FileChooserHandler fileHandler;

    private ReadWebView mWebView;
    private IReadWebViewToolBar webview_tools_bar;
    private SmoothProgressBarManager smoothProgressBarManager;
    private WebViewErrorHandler webViewErrorPageManager;
    private IReadStatistics readStatisticsMonitor;
    private ErrorView errorView;
    private MessageDispatcher mDispatcher;
    /**
     * Opaque ARGB defaults, used when the intent carries no navFontColor or navBackgroundColor
     * extra.
     */
    private int navFontColor = 0xFF3A3A3A;
    private int navBackgroundColor = 0xFFFFFFFF;
    /**
     * -1 unless the intent supplies updateInterval; passed unchanged to setOnScrollChangeListener.
     */
    private long updateInterval = -1;
    /**
     * 1, the default, turns reading statistics on; any other value turns them off in initWebView.
     */
    private int is_statistic = 1;
    /**
     * Cleared when shouldOverrideUrlLoading hands a link to another app, which makes the next
     * onDownloadStart skip opening its URL; onDownloadStart sets it back to true every time.
     */
    private boolean isDownload = true;


    /**
     * Set in onCreate through the members injector before initWebView registers it under "Share",
     * so the dispatcher does not receive a null handler there.
     */
    @Inject
    ShareHandler mShareHandler;


    /**
     * The close button's view is kept in tvClose; like the back button it gets an empty label and
     * ActionItem.NO_RES.
     */
    private void initCloseButton() {
        tvClose = (TextView) webview_tools_bar.setCloseBtn("", ActionItem.NO_RES);
    }

    private void initLastButton() {
        webview_tools_bar.setBackBtn("", ActionItem.NO_RES);
    }

    /**
     * Replaces the field defaults with intent extras, each falling back to the same default when
     * missing. Must run before initReadToolBarTheme and initWebView, which read these fields.
     */
    private void initParameter() {
        if (getIntent() == null) return;
        navFontColor = getIntent().getIntExtra("navFontColor", 0xFF3A3A3A);
        navBackgroundColor = getIntent().getIntExtra("navBackgroundColor", 0xFFFFFFFF);
        updateInterval = getIntent().getLongExtra("updateInterval", -1);
        is_statistic = getIntent().getIntExtra("is_statistic", 1);
    }

    private void initToolBarListener() {
        webview_tools_bar.addOnToolBarClickListener(this);
    }

    /**
     * Reads webview_tools_bar, errorView, is_statistic, updateInterval and mShareHandler, so
     * onCreate calls it only after all of them are set.
     */
    private void initWebView() {

        String url = getIntent().getStringExtra(EXTRA_URL);

        // 传入 title 时，标题栏使用带 host 的样式
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            webview_tools_bar.setTitleHostStyle();
        }

        // 完全处理 JS 回调方式
        if (isRegisterHandler) {
            mWebView = new ReadWebView(this);
            // The monitor is bound to this web view, and statistics are switched off unless
            // is_statistic is exactly 1.
            readStatisticsMonitor = new ReadStatisticsMonitor(this, mWebView);
            readStatisticsMonitor.setReadStatistics(is_statistic == 1);
            mWebView.setOnScrollChangeListener(this, updateInterval);
            // Pairs the web view with errorView; onPageStarted asks it to show the web view again
            // and the error callbacks forward failures to it.
            webViewErrorPageManager = new WebViewErrorHandler(mWebView, errorView);
            WebSettings settings = mWebView.getSettings();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Appends " QKAndroid/" and the app version from AppConfigLoader to the stock user
            // agent string.
            settings.setUserAgentString(settings.getUserAgentString() + " QKAndroid/" + AppConfigLoader.getAppVersion());
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);// 不显示缩放按钮
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存使用
            settings.setDomStorageEnabled(true);// 允许DOM_storage
            settings.setDatabaseEnabled(true);// 开启本地DB
            settings.setAppCacheEnabled(true);// 开启Application Cache功能
            settings.setAllowFileAccess(true);// 允许访问文件
            settings.setNeedInitialFocus(true);//设置可以根据请求，进行关注
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断Android版本号
                settings.setLoadsImagesAutomatically(true);
            } else {
                settings.setLoadsImagesAutomatically(false);
            }
            settings.setNeedInitialFocus(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Handlers are registered before the dispatcher is given to QKWebViewClient, which
            // passes bridge messages from the page to it.
            this.mDispatcher = new MessageDispatcher();
            registerHandler();

            mWebView.setWebViewClient(new QKWebViewClient(mWebView, mDispatcher));
            // Set download listener
            mWebView.setDownloadListener(this);

            // Extends the app's chrome client so progress updates also move the tool bar and
            // smooth progress bar, and titles update the tool bar.
            QkWebChromeClient mWebChromeClient = new QkWebChromeClient(this) {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    webview_tools_bar.setProgress(newProgress);
                    if (smoothProgressBarManager != null) {
                        smoothProgressBarManager.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A received title is treated as the page having finished, so the error
                    // handler's onPageFinished is called here with that title.
                    if (webViewErrorPageManager != null) {
                        webViewErrorPageManager.onPageFinished(view, title);
                    }
                    webview_tools_bar.setTitle(title);
                    // Without an intent title the host slot shows the current URL; with one it
                    // shows mTitle.
                    if (view != null) {
                        if (TextUtils.isEmpty(mTitle)) {
                            webview_tools_bar.setTitleHost(view.getUrl());
                        } else {
                            webview_tools_bar.setTitleHost(false, mTitle);
                        }
                    }
                }
            };
            // Kept so onActivityResult and onRequestPermissionsResult can pass file-picker results
            // back to the chrome client's handler.
            this.fileHandler = mWebChromeClient.getWebViewFileHandler();
            mWebView.setWebChromeClient(mWebChromeClient);
            mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webview_tools_bar.addWebView(mWebView);
            Log.i(TAG, url);
            mWebView.loadUrl(url);
            mWebView.setOnLongClickListener(new WebViewLongClickAction(this));
            // Pins text zoom at 100 percent so the system font size setting does not scale page
            // text.
            mWebView.getSettings().setTextZoom(100);
        }
    }

    /**
     * Binds each bridge name a page can call to its handler; note that "Download" is bound to
     * OpenUrlHandler and "openBrowser" to OpenUriHandler. Most handlers take this activity as
     * their context.
     */
    private void registerHandler() {
        mDispatcher.registerHandler("Env", new EnvHandler());
        mDispatcher.registerHandler("AlertDialog", new AlertDialogHandler(this));
        mDispatcher.registerHandler("Toast", new ShortToastHandler(this));
        mDispatcher.registerHandler("Signature", new SignatureHandler());
        mDispatcher.registerHandler("Download", new OpenUrlHandler(this));
        mDispatcher.registerHandler("Browser", new BrowserHandler(this));
        mDispatcher.registerHandler("Share", mShareHandler);
        mDispatcher.registerHandler("Clipboard", new ClipboardHandler(this));
        mDispatcher.registerHandler("ResetUUID", new ResetUuidHandler());
        mDispatcher.registerHandler("DownloadApk", new AppDownloadHandler(this));
        mDispatcher.registerHandler("CheckApp", new CheckAppHandler(this));
        mDispatcher.registerHandler("OpenApp", new OpenAppHandler(this));
        mDispatcher.registerHandler("CheckAppVersion", new AppUpdateHandler(this));
        mDispatcher.registerHandler("openMiniProgram", new WeChatMiniProgramHandler(this));
        mDispatcher.registerHandler("openBrowser", new OpenUriHandler(this));
        // This activity is passed as the TitleListener, so page title requests end in updateTitle.
        mDispatcher.registerHandler("updateTitle", new TitleHandler(this, this));
        mDispatcher.registerHandler("OpenAppV2", new AppTaskHandler(this));
    }

    /**
     * Shows nothing unless the reward has both a title and a unit; the amount is turned into text
     * with String.valueOf.
     */
    private void showRewardLayer(ReadResponseData.PayloadBean.RewardBean rewardBean) {
        if (rewardBean == null || TextUtils.isEmpty(rewardBean.getTitle()) || TextUtils.isEmpty(rewardBean.getUnit())) {
            return;
        }
        View content = findViewById(android.R.id.content);
        final View rewardLayout = LayoutInflater.from(this).inflate(R.layout.read_reward_layout, null);
        ((TextView) rewardLayout.findViewById(R.id.title)).setText(rewardBean.getTitle());
        ((TextView) rewardLayout.findViewById(R.id.amount)).setText(String.valueOf(rewardBean.getAmount()));
        ((TextView) rewardLayout.findViewById(R.id.unit)).setText(rewardBean.getUnit());
        if (content != null && rewardLayout != null) {
            // The snackbar is anchored to the activity's content frame and carries the inflated
            // reward layout.
            SnackbarHelper.showRewardYlCodeTip(content, rewardLayout, 0);
        }
    }

    private void showTipDialog(String title, String tip) {
        // Returns at once after the user has ticked the checkbox in an earlier dialog, since that
        // stores false here.
        if (!ApiUrls.getReadVisibleTip()) return;
        final View tipsLayout = LayoutInflater.from(this).inflate(R.layout.read_tip_layout, null);
        TextView tvTitle = (TextView) tipsLayout.findViewById(R.id.title);
        final CheckBox checkBox = (CheckBox) tipsLayout.findViewById(R.id.checkbox);
        TextView ok = (TextView) tipsLayout.findViewById(R.id.ok_btn);
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // Joins the texts: both set gives title, newline, tip; only one set gives that one.
        // Example: title "A", tip "B" shows "A" above "B"; title "A", tip null shows just "A".
        if (!TextUtils.isEmpty(tip)) {
            if (!TextUtils.isEmpty(title)) {
                tip = title + "\n" + tip;
            }
        } else {
            tip = title;
        }
        // With both texts empty the layout's own text stays.
        if (!TextUtils.isEmpty(tip)) {
            tvTitle.setText(tip);
        }
        final BaseDialog baseDialog = new BaseDialog(this, tipsLayout);
        AppUtils.setDialogSize(this, baseDialog);
        baseDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked checkbox stores false, so later calls skip the dialog; save persists it
                // before the dialog closes.
                ApiUrls.setReadVisibleTip(!checkBox.isChecked());
                ApiUrls.save();
                baseDialog.dismiss();
            }
        });
    }

    private void startReadCollector() {
        // Started as the first step of onCreate, before the layout is set.
        Intent accIntent = new Intent(this, ReadDataCollectorImpl.class);
        startService(accIntent);
    }

    @Override
    public JSBridgeWebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActionItemClick(ActionItem item, View drawableView) {
        if (null == item) {
            return;
        }
        int flag = item.flag;

        // Back steps through the page history and finishes the activity only when there is none;
        // Close always finishes; Refresh stops a load in progress before reloading.
        if (flag == ActionItem.BACK_FLAG) {
            if (mWebView.canGoBack()) {
                Log.i(TAG, "返回上一级页面");
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (flag == ActionItem.CLOSE_FLAG) {
            finish();
        } else if (flag == ActionItem.REFRESH_FLAG) {
            mWebView.stopLoading();
            mWebView.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so a pending page file picker receives the chosen file.
        if (this.fileHandler != null) {
            this.fileHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startReadCollector();
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_read_browser);
        webview_tools_bar = (IReadWebViewToolBar) findViewById(R.id.webview_tools_bar);
        initParameter();
        webview_tools_bar.initReadToolBarTheme(navFontColor, navBackgroundColor);
        this.smoothProgressBarManager = new SmoothProgressBarManager((ProgressBar) findViewById(R.id.progressBar));
        errorView = (ErrorView) findViewById(R.id.error_layout);
        // Tapping the error view reloads the current page.
        errorView.setOnErrorClickListener(new ErrorView.onErrorClickListener() {

            @Override
            public void onErrorClick() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });

        initLastButton();
        initCloseButton();

        // Injects a new ShareHandler through the static injector method, then gives it this
        // activity as its context.
        ReadBrowserActivity_MembersInjector.injectMShareHandler(this, new ShareHandler());
        mShareHandler.setContext(this);
        this.initWebView();
        this.initToolBarListener();

        // prompt_title becomes the first line and prompt_subtitle the second, because they go in
        // as showTipDialog's title and tip parameters.
        String tip = "";
        String title = "";
        if (getIntent() != null) {
            tip = getIntent().getStringExtra("prompt_title");
            title = getIntent().getStringExtra("prompt_subtitle");
        }
        showTipDialog(tip, title);
        // White status bar with dark icons; fitsSystemWindows keeps content below it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_bg_white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes child views, then destroys the web view; it must not be used after this.
        mWebView.removeAllViews();
        mWebView.destroy();
        if (this.smoothProgressBarManager != null) {
            this.smoothProgressBarManager.destroy();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (isActivityVisible && isDownload) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isDownload = true;
    }

    /**
     * Delivered on the main thread only while registered between onStart and onStop; a null
     * payload or reward is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadResponseData.PayloadBean payload) {
        if (payload == null) {
            return;
        }
        ReadResponseData.PayloadBean.RewardBean reward = payload.getReward();
        if (reward == null) {
            return;
        }
        showRewardLayer(reward);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadDataBackEvent event) {
        if (event != null) {
            if (readStatisticsMonitor != null) {
                // Passes the backoff value carried by the event to the statistics monitor.
                readStatisticsMonitor.setBackoff(event.getBackoff());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks back through the page history first and falls through to normal
        // handling only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the web view and reports the pause to the analytics agent; onResume mirrors both
        // and also resumes JavaScript timers.
        if (mWebView != null) {
            mWebView.onPause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the file chooser can continue once access is granted.
        if (this.fileHandler != null) {
            this.fileHandler.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;
        // Resumes statistics for the page last opened; the isRegistered check avoids registering
        // twice, and registration exceptions are swallowed.
        readStatisticsMonitor.start(currentUrl);
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
        // Stops statistics for the current page and unregisters, so events posted while stopped
        // are not delivered here.
        readStatisticsMonitor.stop(currentUrl);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void updateTitle(String title) {
        if (webview_tools_bar != null) {
            webview_tools_bar.setTitleHost(false, title);
        }
    }

    /**
     * Of the scroll callbacks from ReadWebView, only onScrollEnd acts.
     */
    @Override
    public void onPageTop(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onPageEnd(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollEnd() {
        // Each finished scroll is reported with the page's current URL.
        if (mWebView != null) {
            readStatisticsMonitor.slideAction(mWebView.getUrl());
        }
    }

    /**
     * Extends the bridge client so page loads also drive statistics, the progress bar, the error
     * page and the tool bar host text, and so non-web links are sent out of the web view.
     */
    class QKWebViewClient extends JSBridgeWebViewClient {
        /**
         * loadingFinished is cleared on page start and on every overridden URL; an override while
         * it is false sets redirect.
         */
        boolean loadingFinished = true;
        boolean redirect = false;
        boolean isError = false;
        boolean isSuccess = false;

        public QKWebViewClient(JSBridgeWebView webView, MessageDispatcher dispatcher) {
            super(webView, dispatcher);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isSuccess = true;

            // read_inject.js is read through FileIoUtil on every finished page and run in it; an
            // empty result skips the injection.
            String script = FileIoUtil.readFileData("read_inject.js", ReadBrowserActivity.this);

            if (!TextUtils.isEmpty(script)) {
                // evaluateJavascript exists from KitKat on; older versions run the script as a
                // javascript: URL instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(script, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {

                        }
                    });
                } else {
                    view.loadUrl("javascript:" + script);
                }
            }

            // Runs 500 ms later on the main thread: scrolls down and back one pixel, closes
            // statistics for the previous URL, opens them for the new one and records it. Example:
            // going from page A to page B calls closeAction(A), then openAction(B), then sets
            // currentUrl to B.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 上下各滚动 1 像素
                    mWebView.scrollTo(0, mWebView.getScrollY() + 1);
                    mWebView.scrollTo(0, mWebView.getScrollY() - 1);

                    readStatisticsMonitor.closeAction(currentUrl);
                    readStatisticsMonitor.openAction(mWebView.getUrl());
                    currentUrl = mWebView.getUrl();
                    Log.e("shouldOverrideUrlLoading", "url：" + mWebView.getUrl());
                }
            }, 500);
            isError = false;
            // Same host rule as onReceivedTitle: the page URL unless an intent title was given.
            if (webview_tools_bar != null) {
                if (TextUtils.isEmpty(mTitle)) {
                    webview_tools_bar.setTitleHost(view.getUrl());
                } else {
                    webview_tools_bar.setTitleHost(false, mTitle);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The error handler is asked to show the web view again, then the monitor and progress
            // bar are told a load began.
            if (webViewErrorPageManager != null) {
                webViewErrorPageManager.showWebView();
            }
            loadingFinished = false;
            readStatisticsMonitor.loadStart();
            if (smoothProgressBarManager != null) {
                smoothProgressBarManager.onProgressStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webViewErrorPageManager != null) {
                webViewErrorPageManager.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * Only called by the framework from API 23 on.
         */
        @Override
        @TargetApi(23)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (webViewErrorPageManager != null) {
                webViewErrorPageManager.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // If no load is marked finished, this navigation is flagged as a redirect before the
            // URL is decided by the private overload.
            if (!loadingFinished) {
                redirect = true;
            }

            loadingFinished = false;

            return shouldOverrideUrlLoading(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload only records the failure in the outcome flags.
            isError = true;
            isSuccess = false;
        }

        /**
         * Returns false so the web view itself loads http, https and the bridge's queue-message
         * URL. Any other scheme, for example a tel: link, goes to an ACTION_VIEW intent and is
         * reported as handled. If no app takes it the exception is logged and true is still
         * returned, so the web view does not load it either; an empty URL is left to the web view.
         */
        private boolean shouldOverrideUrlLoading(String url) {
            if (TextUtils.isEmpty(url)) return false;
            //当打开普通的一般的标准网页时会用到 重写的shouldOverrideUrlLoading方法
            //判断若打开的是http://或https://开头的链接时，执行加载Url的逻辑即可，其他情况为打开自定义的协议头
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
                return false;
            } else {
                //打开自定义的协议头的链接，执行交给系统或者其他app处理即可。
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    isDownload = false;  // 如果直接打开app，则需要设置为false，禁止再跳转到Download
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }
}
