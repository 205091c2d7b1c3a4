/*
 * Hosts the app's hybrid web front end: it reads an optional AppInfo extra, builds a
 * JSBridgeWebView whose MessageDispatcher routes named page messages to native handlers, and
 * serves the H5 bundle from a local web server on a generated port. H5ResManager runs first, and
 * its onUpdateStart, onSuccess, onNoUpdate and onFailure callbacks show or dismiss a loading
 * dialog and start the server. The server's START result arrives in callBack, which builds the
 * loopback index URL that the WebView then loads. Push intents are routed to the reading browser,
 * the external browser or the WebView, using a host whitelist from AppConfig. Handlers call back
 * into the activity through listener interfaces to show the service button, set the title or
 * reload on a new revision, and most methods open with a PatchProxy guard.
 */
package me.garbevo.money.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.widget.Button;

import cn.com.mma.mobile.tracking.api.Countly;

import com.app.datacollect.utils.AppLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gyf.immersionbar.ImmersionBar;
import com.elteren.webserver.WebServerCallBack;
import com.elteren.webserver.WebServerStatus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.weltazo.mengplus.common.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.wangdahoo.jsbridge.JSBridgeWebView;
import com.wangdahoo.jsbridge.JSBridgeWebViewClient;
import com.wangdahoo.jsbridge.MessageDispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.garbevo.money.R;
import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.bean.PushMsg;
import me.garbevo.money.download.H5ResManager;
import me.garbevo.money.inject.WebViewShareInjector;
import me.garbevo.money.read.service.ReadDataCollectorImpl;
import me.garbevo.money.service.AppDataCollectorImpl;
import me.garbevo.money.service.LocationServiceImpl;
import me.garbevo.money.splash2.RewardAdManager;
import me.garbevo.money.ui.DragFloatActionButton;
import me.garbevo.money.ui.ErrorView;
import me.garbevo.money.util.AppConfig;
import me.garbevo.money.util.AppInfo2;
import me.garbevo.money.util.AppUsageUtils;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.util.SmoothProgressBarManager;
import me.garbevo.money.util.SoftInputAssist;
import me.garbevo.money.util.WebErrorHandler;
import me.garbevo.money.util.WebFileHelper;
import me.garbevo.money.util.KeyboardUtil;
import me.garbevo.money.util.ToastUtil;
import me.garbevo.money.webserver.WebServerManager;
import me.garbevo.money.webview.actions.WebViewLongClickListener;
import me.garbevo.money.webview.handlers.AdMonitorHandler;
import me.garbevo.money.webview.handlers.AdSdkHandler;
import me.garbevo.money.webview.handlers.AlertDialogHandler;
import me.garbevo.money.webview.handlers.AppDownloadHandler;
import me.garbevo.money.webview.handlers.AppTaskHandler;
import me.garbevo.money.webview.handlers.AppUpdateHandler;
import me.garbevo.money.webview.handlers.BackgroundTaskHandler;
import me.garbevo.money.webview.handlers.BannerHandler;
import me.garbevo.money.webview.handlers.ClipboardHandler;
import me.garbevo.money.webview.handlers.ClipboardTextHandler;
import me.garbevo.money.webview.handlers.CmGameHandler;
import me.garbevo.money.webview.handlers.DeviceInfoHandler;
import me.garbevo.money.webview.handlers.EmptyMessageHandler;
import me.garbevo.money.webview.handlers.HostWhitelistHandler;
import me.garbevo.money.webview.handlers.ImageCompressHandler;
import me.garbevo.money.webview.handlers.NoOpHandler;
import me.garbevo.money.webview.handlers.NotificationSettingsHandler;
import me.garbevo.money.webview.handlers.OpenAppHandler;
import me.garbevo.money.webview.handlers.OpenUrlHandler;
import me.garbevo.money.webview.handlers.OpenUriHandler;
import me.garbevo.money.webview.handlers.PackageInstalledHandler;
import me.garbevo.money.webview.handlers.PermissionStatusHandler;
import me.garbevo.money.webview.handlers.ReadBrowserHandler;
import me.garbevo.money.webview.handlers.RunningAppHandler;
import me.garbevo.money.webview.handlers.ScreenCaptureDeleteHandler;
import me.garbevo.money.webview.handlers.ScreenCaptureHandler;
import me.garbevo.money.webview.handlers.SetRevHandler;
import me.garbevo.money.webview.handlers.ShareHandler;
import me.garbevo.money.webview.handlers.ShortToastHandler;
import me.garbevo.money.webview.handlers.SignatureHandler;
import me.garbevo.money.webview.handlers.StatusBarColorHandler;
import me.garbevo.money.webview.handlers.TitleHandler;
import me.garbevo.money.webview.handlers.TjSdkInitHandler;
import me.garbevo.money.webview.handlers.ToastHandler;
import me.garbevo.money.webview.handlers.WeltaZoHandler;
import me.garbevo.money.webview.handlers.UuidRefreshHandler;
import me.garbevo.money.webview.handlers.WeChatMiniProgramHandler;

public class WebViewActivity extends FragmentActivity implements DownloadListener, WebServerCallBack, H5ResManager.DownloadCallback, SetRevHandler.H5VersionListener, BannerHandler.BannerListener, TitleHandler.TitleListener {
    /**
     * Passed to the PatchProxy.proxy guard at the top of most methods in this class and its
     * anonymous classes; when the guard's result reports isSupported, the method returns at once,
     * and non-void methods return the proxy's result instead of running their body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String logTag = "WebViewActivity";
    /**
     * Text shared by the ProgressDialog built in initProgressDialog and the dialog shown by
     * onUpdateStart while the H5 bundle is being updated.
     */
    private final String loadingMessage = "正在加载页面...";

    /**
     * Returns null until initWebView has run during onCreate, because the WebView is created in
     * code rather than inflated from the layout.
     */
    public JSBridgeWebView getWebView() {
        return webView;
    }

    /**
     * Created in initWebView and added to the web_view_wrapper container; push routing, the server
     * callback and the button listeners all use this one instance.
     */
    private JSBridgeWebView webView;
    /**
     * Filled by WebViewShareInjector.inject in onCreate; this must happen before initWebView,
     * which calls setContext on it and registers it under the Share message name.
     */
    @Inject
    ShareHandler mShareHandler;
    /**
     * Stays null when the launch intent carries no AppInfo extra, in which case initWebServer
     * falls back to the default route and index paths.
     */
    private AppInfo appInfo = null;

    private H5ResManager h5Updater;
    /**
     * The initial value is replaced by WebFileHelper.generatePort in initWebServer before the
     * server is built, and handleServerStatus reads the same field to build the page URL, so the
     * server and the URL always use one port.
     */
    private int port = 8000;
    private WebServerManager h5WebServer;
    /**
     * Full path appended to the loopback origin once the server has started; routePath below is
     * the prefix handed to the server.
     */
    private String indexPath;
    private String routePath;
    /**
     * Result of WebFileHelper.isOffline(appInfo), given to both the server and the resource
     * updater so that both treat the bundle in the same mode.
     */
    private boolean offline;

    /**
     * Set by onUpdateStart; it stays null if building or showing the dialog threw, which is why
     * onSuccess and onFailure null-check it before dismissing.
     */
    private DialogFragment loadingDialog;
    /**
     * Written only by updateTitle, which posts to the UI thread because it changes view text.
     */
    private TextView titleView;

    /**
     * contentFrame receives the fullscreen video view from the chrome client, and titleFrame is
     * hidden while that view is shown.
     */
    private FrameLayout contentFrame;
    private FrameLayout titleFrame;
    private ProgressBar progressBar;
    /**
     * Built in initWebView around the WebView and errorView; the web client reports page starts
     * and errors to it, and the chrome client reports received titles.
     */
    private WebErrorHandler webViewErrorHelper;
    private ErrorView errorView;

    private ToastHandler timerToastHandler;
    private PermissionStatusHandler checkAppRunStatusHandler;
    /**
     * These handlers are package-private so that the static debug listeners at the end of the
     * class can reach them through their activity field; each is also registered with the
     * dispatcher.
     */
    AppDownloadHandler downloadApkHandler;
    ReadBrowserHandler yueDuHandler;
    ClipboardTextHandler pasteboardHandler;
    StatusBarColorHandler statusColorHandler;

    /**
     * Routes each bridge message by the string name its handler is registered under in
     * initWebView; MegatronWebViewClient receives the same instance.
     */
    private MessageDispatcher dispatcher;
    LinearLayout menuLayout;
    private LinearLayout kefuLayout;
    private ImageView kefuIcon;
    /**
     * Set only when showBanner shows the button; the click listener opens kefuUrl externally only
     * when it is non-empty and kefuType is 0, and otherwise hands the tap to the page.
     */
    private String kefuUrl;
    private int kefuType;

    /**
     * Debug drawer views: onKeyDown reads drawerLayout, and the static listeners at the end of the
     * class reach the edit texts, checkbox and radio group through their activity field.
     */
    DrawerLayout drawerLayout = null;
    EditText serverUrlEdit;
    EditText apiUrlEdit;
    CheckBox offlineCheckBox;
    RadioGroup serverModeGroup;

    private ProgressDialog progressDialog;
    private WebViewFileHandler fileHandler;
    private OpenUrlHandler browserHandler;
    private DragFloatActionButton floatButton;

    private Animation refreshAnimation;
    private ImageView refreshIcon;
    private LinearLayout refreshContainer;
    /**
     * Drives the layout's progressBar from onPageStarted and onProgressChanged; it is created in
     * onCreate before initComponents so those callbacks find it set.
     */
    private SmoothProgressBarManager smoothProgressManager;
    private ProgressBar loadProgressBar;
    private AdSdkHandler adSdkHandler;
    /**
     * Created before initComponents because initWebView hands it to AdSdkHandler for the
     * openRewardedVideo message.
     */
    private RewardAdManager pageLoader;
    private boolean loadFlag = false;

    /**
     * 是否在浏览器打开 下载链接
     */
    private boolean openInBrowser = true;

    /**
     * Order matters here: requestWindowFeature must precede setContentView, the injector and
     * RewardAdManager must be ready before initComponents registers handlers that use them,
     * parseAppInfo must run before initWebServer reads appInfo, and handlePushIntent needs the
     * WebView and handlers that initComponents creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Returns without running the body when the PatchProxy guard reports the call as
        // supported; the same guard opens most methods and callbacks below.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 739, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        initProgressDialog();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        SoftInputAssist.assistActivity(this);
        // The manager wraps the same progressBar view that setLoadProgress drives directly.
        smoothProgressManager = new SmoothProgressBarManager((ProgressBar) findViewById(R.id.progressBar));
        WebViewShareInjector.builder().build().inject(this);

        //视频广告加载
        loadProgressBar = (ProgressBar) findViewById(R.id.pb_load);
        // loadFlag is a primitive and is passed by value, so later changes to the field would not
        // reach the manager.
        pageLoader = new RewardAdManager(this, loadProgressBar, loadFlag);
        // Video ads are preloaded only when AppConfig's video switch is on; the numeric arguments
        // go to RewardAdManager unchanged.
        if (AppConfig.getVideoSwitch()) {
            pageLoader.loadGdtAd(5);
            pageLoader.loadCsjAd(3);
        }

        titleView = (TextView) findViewById(R.id.tv_title);

        parseAppInfo();

        initComponents();

        initWebServer();

        handlePushIntent(getIntent());

        /*注册事件 banner*/
        initKefuButton();

        // Initialises the Countly tracking singleton from a remote XML config, which the
        // MMAMonitoring bridge handler can then use.
        Countly.sharedInstance().init(this, "https://m.webapp.example/megatron/static/js/sdkconfig.xml");
        // White status bar with dark icons, and the content is laid out to fit inside the system
        // windows.
        ImmersionBar.with(this).statusBarColor(R.color.color_bg_white).fitsSystemWindows(true).statusBarDarkFont(true).init();

        RewardAdManager.qubaoAdReport(this);

        // The new Handler binds to the main looper because onCreate runs on the UI thread, so
        // showPermissionDialog runs there 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPermissionDialog();
            }
        }, 2000);


    }

    private void showPermissionDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 740, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Prompts only while AppUsageUtils.isGranted is false; confirm sends the user to the grant
        // screen through gotoGrant, and cancel just closes the dialog.
        if (!AppUsageUtils.isGranted()) {
            DialogUtils.showMsgDialog(this, "", "需要获取您的app运行状态，请点击确认开启权限", "确认", new DialogUtils.ClickCallback() {
                @Override
                public void onClick(View view) {
                    AppUsageUtils.gotoGrant(WebViewActivity.this);
                }
            }, "取消", new DialogUtils.ClickCallback() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * 初始化客服
     */
    private void initKefuButton() {
        // The click decision reads kefuUrl and kefuType at tap time, so it follows the latest
        // showBanner call; before any banner has been shown the URL is empty and the tap goes to
        // the page.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 741, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.kefuLayout = (LinearLayout) findViewById(R.id.ll_kefu);
        this.kefuIcon = (ImageView) findViewById(R.id.iv_kefu);
        this.kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 794, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An empty URL or any type other than 0 hands the tap to the page's
                // userClickLeftItem function; only type 0 with a URL opens the link in the
                // external browser through OpenUrlHandler.
                if (TextUtils.isEmpty(WebViewActivity.this.kefuUrl) || WebViewActivity.this.kefuType != 0) {
                    // evaluateJavascript exists only from KitKat; older versions run the same call
                    // by loading a javascript: URL, and the returned value is ignored either way.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:userClickLeftItem()", new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {

                            }
                        });
                    } else {
                        webView.loadUrl("javascript:userClickLeftItem()");
                    }
                } else {
                    if (browserHandler != null) {
                        browserHandler.openBrowser(WebViewActivity.this.kefuUrl);
                    }
                }
            }
        });
    }

    private void parseAppInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 742, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent i = getIntent();
        if (i != null) {
            Bundle bundle = i.getExtras();
            if (bundle != null) {
                Serializable serializable = bundle.getSerializable("AppInfo");
                // Leaves appInfo null when the intent, its extras or the AppInfo entry is missing
                // or of another type; the instanceof test alone already rejects null.
                if (serializable != null && serializable instanceof AppInfo) {
                    appInfo = (AppInfo) serializable;
                }
            }
        }
    }


    private void initComponents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 743, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // initViews creates the WebView and the handlers that onCreate's later steps use; the two
        // services are started with plain startService intents.
        initViews();
        startReadDataCollector();
        startLocationService();

    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 744, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Push taps delivered to a running instance go through the same routing as the launch
        // intent; setIntent is not called, so getIntent still returns the launch intent that
        // parseAppInfo read.
        super.onNewIntent(intent);
        handlePushIntent(intent);
    }

    /**
     * 处理推送消息
     */
    private void handlePushIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 745, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (intent == null) {
            return;
        }

        // Only intents carrying a pushMsg extra are routed: qkType 1 opens the reading browser,
        // qkType 3 the external browser, and any other value, including an empty one, falls
        // through to the host whitelist check below.
        if (intent.getSerializableExtra("pushMsg") != null) {
            // 推送消息
            PushMsg pushMsgBean = (PushMsg) intent.getSerializableExtra("pushMsg");
            if (pushMsgBean != null) {
                String qkType = pushMsgBean.getQkType();
                String url = pushMsgBean.getUrl();
                if (!TextUtils.isEmpty(qkType)) {
                    if ("1".equals(qkType)) {
                        PushMsg.Property property = pushMsgBean.getProperty();
                        // Defaults used when the push carries no Property: these colors, an update
                        // interval of -1 and empty prompt texts; the trailing 1 passed to
                        // startReadBrowser is fixed for pushes.
                        int navFontColor = 0xFF3A3A3A;
                        int navBackgroundColor = 0xFFFFFFFF;
                        long updateInterval = -1L;
                        String prompt_title = "";
                        String prompt_subtitle = "";
                        if (property != null) {
                            navFontColor = property.getNavFontColor();
                            navBackgroundColor = property.getNavBackgroundColor();
                            updateInterval = property.getUpdateInterval();
                            prompt_title = property.getPrompt_title();
                            prompt_subtitle = property.getPrompt_subtitle();
                        }
                        if (yueDuHandler != null) {
                            yueDuHandler.startReadBrowser(url, navFontColor, navBackgroundColor, updateInterval, prompt_title, prompt_subtitle, 1);
                        }
                        // Returns even when the handler is null, so a typed push never falls back
                        // to loading in the WebView.
                        return;
                    } else if ("3".equals(qkType)) {
                        if (browserHandler != null) {
                            browserHandler.openBrowser(url);
                        }
                        return;
                    }
                }

                // Untyped pushes load inside the WebView only for whitelisted hosts and otherwise
                // go to the external browser; nothing happens when the URL is empty or initWebView
                // has not run.
                if (!TextUtils.isEmpty(url) && webView != null) {
                    if (isWhiteListedHost(url)) {
                        webView.loadUrl(url);
                    } else if (browserHandler != null) {
                        browserHandler.openBrowser(url);
                    }
                }
            }
        }
    }

    /**
     * A missing or empty whitelist allows every host. Otherwise the URL's host must equal a list
     * entry exactly, so with a list holding only host h a URL on h loads while one on a subdomain
     * of h does not, and an unparseable URL counts as not whitelisted.
     */
    private boolean isWhiteListedHost(String url) {
        List<String> whiteHosts = AppConfig.getHostsWhiteList();
        if (whiteHosts == null || whiteHosts.isEmpty()) {
            return true;
        }
        try {
            return whiteHosts.contains(new URL(url).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private void initWebServer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 746, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // generatePort picks the port the server binds to; it is kept in the field because
        // handleServerStatus builds the page URL from it later.
        port = WebFileHelper.generatePort();
        routePath = appInfo != null && !TextUtils.isEmpty(appInfo.getRotute()) ? appInfo.getRotute() : "/megatron";
        // Example: AppInfo route /r with index page.html gives routePath /r and indexPath
        // /r/page.html, since File.separator is / on Android; without an index, indexPath is
        // /a3/index.html whatever the route, and without a route routePath is /megatron.
        indexPath = appInfo != null && !TextUtils.isEmpty(appInfo.getIndex()) ? routePath + File.separator + appInfo.getIndex() : "/a3/index.html";
        offline = WebFileHelper.isOffline(appInfo);
        // The server is only constructed here; it is started by the updater callbacks onSuccess or
        // onNoUpdate, and its status comes back through callBack.
        h5WebServer = new WebServerManager(this, port, indexPath, routePath, offline, this);
        // The updater reports through this activity's DownloadCallback methods, which call
        // h5WebServer.start, so the server must be constructed before start is called.
        h5Updater = new H5ResManager(this, appInfo, offline, this);
        h5Updater.start();
    }

    private void initProgressDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 747, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Builds a non-cancelable spinner dialog but does not show it; the message is also logged.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(loadingMessage);
        Log.i(logTag, loadingMessage);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 748, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both the file chooser handler and the permission status handler receive every result
        // regardless of request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (fileHandler != null) {
            fileHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (checkAppRunStatusHandler != null) {
            checkAppRunStatusHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 749, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the file handler receives permission results, and it gets the request code and
        // grant results but not the permission names.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fileHandler != null) {
            fileHandler.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 750, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The error view must be found before initWebView, because WebErrorHandler is built around
        // both the WebView and errorView.
        initErrorView();
        initWebView();
        initReloadButton();
        initBackButton();
        initForwardButton();
        initDrawer();
        onInitFinished();
    }

    private void initErrorView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 751, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Tapping the error view reloads the current page; when the view is shown or hidden is
        // left to WebErrorHandler.
        errorView = (ErrorView) findViewById(R.id.error_layout);
        errorView.setOnErrorClickListener(new ErrorView.onErrorClickListener() {
            @Override
            public void onErrorClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 795, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // 重新加载
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    /**
     * 处理服务启动状态结果
     *
     * @param serverStatus
     */
    private void handleServerStatus(WebServerStatus serverStatus) {
        if (PatchProxy.proxy(new Object[]{serverStatus}, this, changeQuickRedirect, false, 752, new Class[]{WebServerStatus.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null status, type or result are ignored. A START success builds the loopback URL from
        // port and indexPath, so port 8080 with indexPath /a3/index.html loads that path on local
        // port 8080; on START failure url stays null but is still passed to generateRequestUrl,
        // and loadPageUrl skips a null or empty result. STOP results only log.
        if (serverStatus != null) {
            WebServerStatus.StatusType statusType = serverStatus.getStatusType();
            WebServerStatus.StatusResult statusResult = serverStatus.getStatusResult();
            if (statusResult != null && statusType != null) {
                String url = null;
                switch (statusType) {
                    case START:
                        if (statusResult == WebServerStatus.StatusResult.SUCCESS) {
                            AppLog.d(logTag, ">>>>>>WebServer start success>>>>>>");
                            url = "http://127.0.0.1:" + port + indexPath;
                        } else if (statusResult == WebServerStatus.StatusResult.FAIL) {
                            //server start fail
                            AppLog.d(logTag, ">>>>>>>>WebServer start fail>>>>");
                        }
                        String requestUrl = WebFileHelper.generateRequestUrl(url);
                        loadPageUrl(requestUrl);
                        break;
                    case STOP:
                        if (statusResult == WebServerStatus.StatusResult.SUCCESS) {
                            AppLog.d(logTag, ">>>>>>WebServer stop success>>>>>>");
                        } else if (statusResult == WebServerStatus.StatusResult.FAIL) {
                            //server stop fail
                            AppLog.d(logTag, ">>>>>>>>WebServer stop fail>>>>");
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    private void loadPageUrl(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 753, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The null and empty checks run on the caller's thread; loadUrl is posted to the UI thread
        // because WebView methods must run there and this method is reached from the server's
        // status callback.
        if (webView != null && !TextUtils.isEmpty(url)) {
            AppLog.d(logTag, "webview load url" + url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 796, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    webView.loadUrl(url);
                }
            });


        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 754, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The server is stopped before the WebView is destroyed; its STOP result comes back
        // through callBack and only logs.
        h5WebServer.stop();
        pageLoader.reportAdEvent(3, 1, 0, "onDestroy");
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        if (downloadApkHandler != null) {
            downloadApkHandler.cancelAll();
        }

        if (smoothProgressManager != null) {
            smoothProgressManager.destroy();
        }

    }

    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 755, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        contentFrame = (FrameLayout) findViewById(R.id.mFrameLayout);
        titleFrame = (FrameLayout) findViewById(R.id.fl_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        AppConfig.getH5Url();
        webView = new JSBridgeWebView(this);
        webViewErrorHelper = new WebErrorHandler(webView, errorView);
        // Mixed content compatibility mode, available from Lollipop, lets a secure page load some
        // insecure subresources; older versions keep their default behaviour.
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Appends a QKAndroid token with the app version to the default user agent, which lets
        // pages and servers recognise the host app and its version.
        settings.setUserAgentString(settings.getUserAgentString() + " QKAndroid/" + AppInfo2.getAppVersion());
        // Init message dispatcher
        dispatcher = new MessageDispatcher();
        // Register slave nodes
        // 设备信息
        dispatcher.registerHandler("Env", new DeviceInfoHandler());
        // 本地提示窗口
        dispatcher.registerHandler("AlertDialog", new AlertDialogHandler(this));
        //短时toast
        dispatcher.registerHandler("Toast", new ShortToastHandler(this));
        // 签名
        dispatcher.registerHandler("Signature", new SignatureHandler());
        // 文件下载
        dispatcher.registerHandler("Download",
                new BackgroundTaskHandler(this));
        // 打开浏览器
        dispatcher.registerHandler("Browser", browserHandler = new OpenUrlHandler(this));
        // 分享
        mShareHandler.setContext(this);
        // The injected handler needs the activity as its context before the page can send Share
        // messages to it.
        dispatcher.registerHandler("Share", mShareHandler);
        //截屏分享
        dispatcher.registerHandler("Screenshot", new ScreenCaptureHandler(this));
        //剪贴板的处理
        dispatcher.registerHandler("Clipboard", new ClipboardHandler(this));
        //重置UUID
        dispatcher.registerHandler("ResetUUID", new UuidRefreshHandler());
        //apk下载
        dispatcher.registerHandler("DownloadApk", downloadApkHandler = new AppDownloadHandler(this));
        //检测app安装
        dispatcher.registerHandler("CheckApp", new PackageInstalledHandler(this));
        //唤起app
        dispatcher.registerHandler("OpenApp", new OpenAppHandler(this));
        //检查app版本
        dispatcher.registerHandler("CheckAppVersion", new AppUpdateHandler(this));
        //压缩图片
        dispatcher.registerHandler("CompressHandler", new ImageCompressHandler(this));
        //定时toast
        dispatcher.registerHandler("TimerToastHandler", timerToastHandler = new ToastHandler(this));
        //检测app运行状态
        dispatcher.registerHandler("CheckAppRunStatusHandler", new RunningAppHandler(this));
        //通知设置开关
        dispatcher.registerHandler("NotificationSwitchHandler", new NotificationSettingsHandler(this));
        //检测app运行状态
        dispatcher.registerHandler("CheckAppRunStatus", checkAppRunStatusHandler = new PermissionStatusHandler(this));
        //阅读
        dispatcher.registerHandler("openYueDuWebView", yueDuHandler = new ReadBrowserHandler(this));
        //复制粘贴板
        dispatcher.registerHandler("PasteboardHandler", pasteboardHandler = new ClipboardTextHandler(this));
        //状态栏
        dispatcher.registerHandler("modifyStatusColor", statusColorHandler = new StatusBarColorHandler(this));
        //Host白名单
        dispatcher.registerHandler("hostArray", new HostWhitelistHandler(this));
        //小程序
        dispatcher.registerHandler("openMiniProgram", new WeChatMiniProgramHandler(this));
        //可配置客服按钮
        dispatcher.registerHandler("defineCustomerService", new BannerHandler(this, this));

        // SetRevHandler and TitleHandler, like BannerHandler above, receive the activity as
        // listener, so these messages end in onRevision and updateTitle.
        dispatcher.registerHandler("setRevHandler", new SetRevHandler(this, this));
        dispatcher.registerHandler("updateTitle", new TitleHandler(this, this));

        dispatcher.registerHandler("checkPhoneVerifyEnable", new EmptyMessageHandler(this));

        dispatcher.registerHandler("getPhoneVerifyAccessCode", new NoOpHandler(this));
        dispatcher.registerHandler("ScreenshotV2", new ScreenCaptureDeleteHandler(this));

        dispatcher.registerHandler("MMAMonitoring", new AdMonitorHandler(this));

        dispatcher.registerHandler("openBrowser", new OpenUriHandler(this));
        dispatcher.registerHandler("openJXW",new WeltaZoHandler(this));
        // 激励视频
        adSdkHandler = new AdSdkHandler(this, pageLoader);
        // Shares pageLoader with onCreate, so rewarded video requests from the page use the ads
        // preloaded there.
        dispatcher.registerHandler("openRewardedVideo", adSdkHandler);

        // 调用APP
        dispatcher.registerHandler("OpenAppV2", new AppTaskHandler(this));

        dispatcher.registerHandler("OpenLittleGame", new CmGameHandler(this));
        dispatcher.registerHandler("openTJ", new TjSdkInitHandler(this));


        // The client gets the same dispatcher, so bridge URLs are consumed before handleCustomUrl
        // sees them; downloads the WebView cannot render go to onDownloadStart.
        webView.setWebViewClient(new MegatronWebViewClient(webView, dispatcher));
        webView.setDownloadListener(this);
        // Extends the file chooser client with fullscreen video, progress and title handling; its
        // file handler is kept so that activity and permission results can be forwarded to it.
        FileChooserChromeClient appWebChromeClient = new FileChooserChromeClient(this) {
            // customView is non-null exactly while a fullscreen view is shown, and the stored
            // callback is used to tell the WebView when that view is dismissed.
            private View customView;
            private WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (PatchProxy.proxy(new Object[]{view, callback}, this, changeQuickRedirect, false, 797, new Class[]{View.class, WebChromeClient.CustomViewCallback.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onShowCustomView(view, callback);
                // Only one custom view at a time: a second request is refused at once through its
                // own callback's onCustomViewHidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // 1. Stash the custom view callback
                customView = view;
                contentFrame.addView(customView);
                customViewCallback = callback;

                // Hiding the WebView and title leaves the custom view alone in contentFrame; the
                // landscape request pairs with the landscape branch of onConfigurationChanged,
                // which sets the fullscreen window flags.
                webView.setVisibility(View.GONE);
                titleFrame.setVisibility(View.GONE);
                // 2. Force landscape orientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 798, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The WebView and title are made visible before the null check, so a hide without
                // a prior show still restores them; portrait is requested again only when a custom
                // view had been shown.
                webView.setVisibility(View.VISIBLE);
                titleFrame.setVisibility(View.VISIBLE);
                // 1. Check if the custom view callback exists
                if (customView == null) {
                    return;
                }
                // 2. Hide the custom view
                customView.setVisibility(View.GONE);
                contentFrame.removeView(customView);

                // 3. Notify the app that we're done
                customViewCallback.onCustomViewHidden();

                customView = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Allow to trigger the super method
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (PatchProxy.proxy(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 799, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onProgressChanged(view, newProgress);
                if (smoothProgressManager != null) {
                    smoothProgressManager.setProgress(newProgress);
                }
                // At 100 the refresh icon's spin, started by the refresh container's click, is
                // cleared through showRefreshStatus(1).
                if (newProgress == 100) {
                    setFloatButtonStatus(DragFloatActionButton.Status.STOP);
                    showRefreshStatus(1);
                } else {
                    setFloatButtonStatus(DragFloatActionButton.Status.RUN);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 800, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A received title is passed to WebErrorHandler.onPageFinished, so the helper's
                // finish handling is tied to the title's arrival, while the web client's
                // onPageFinished only calls super.
                super.onReceivedTitle(view, title);
                LogUtils.e("imei", "onReceivedTitle");
                if (webViewErrorHelper != null) {
                    webViewErrorHelper.onPageFinished(view, title);
                }
            }
        };
        fileHandler = appWebChromeClient.getWebViewFileHandler();
        webView.setWebChromeClient(appWebChromeClient);


        // Setting layout params
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The refresh views are looked up after the chrome client is set; until then
        // showRefreshStatus returns early because they are null.
        refreshIcon = (ImageView) findViewById(R.id.tv_refresh);
        refreshContainer = (LinearLayout) findViewById(R.id.refresh_layout_container);
        // Inject
        ViewGroup webViewWrapper = (ViewGroup) findViewById(R.id.web_view_wrapper);
        webViewWrapper.addView(webView);

        //刷新
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 801, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Starts the spinner, then stops any load in flight before reloading; the spin
                // ends when onProgressChanged reports 100, and onRevision reuses this listener
                // through performClick.
                showRefreshStatus(0);
                if (webView != null) {
                    webView.stopLoading();
                    webView.reload();
                }
            }
        });


        webView.setOnLongClickListener(new WebViewLongClickListener(this));

        // 固定字体缩放比例
        webView.getSettings().setTextZoom(100);

    }


    @Override
    public void showBanner(final String imageUrl, final String linkUrl, final boolean show, final int type) {
        // Called by BannerHandler for defineCustomerService messages; the work is posted to the UI
        // thread because it changes view visibility and layout.
        if (PatchProxy.proxy(new Object[]{imageUrl, linkUrl, new Byte(show ? (byte) 1 : (byte) 0), new Integer(type)}, this, changeQuickRedirect, false, 756, new Class[]{String.class, String.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 802, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (show) {
                    kefuLayout.setVisibility(View.VISIBLE);
                    // Loads the image as a bitmap with every variant cached on disk, then sizes
                    // kefuIcon to the bitmap's pixel width and height; the load is asynchronous,
                    // so kefuUrl and kefuType below are set before the bitmap arrives and a tap
                    // during loading already uses the new link.
                    Glide.with(WebViewActivity.this).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 803, new Class[]{Bitmap.class, GlideAnimation.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // 获取Bitmap的width和height
                            int height = resource.getHeight();
                            int width = resource.getWidth();
                            // 给LinearLayout的LayoutParams控制宽和高
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) kefuIcon.getLayoutParams();
                            layoutParams.height = height;
                            layoutParams.height = height;
                            layoutParams.width = width;
                            // 设置LinearLayout控件的LayoutParams
                            kefuIcon.setLayoutParams(layoutParams);
                            kefuIcon.setImageBitmap(resource);
                        }
                    });
                    WebViewActivity.this.kefuUrl = linkUrl;
                    WebViewActivity.this.kefuType = type;
                } else {
                    // Hiding keeps the previous kefuUrl and kefuType, but the button cannot be
                    // tapped while its layout is gone.
                    kefuLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 服务启动状态回调
     *
     * @param serverStatus
     */
    @Override
    public void callBack(WebServerStatus serverStatus) {
        if (PatchProxy.proxy(new Object[]{serverStatus}, this, changeQuickRedirect, false, 757, new Class[]{WebServerStatus.class}, Void.TYPE).isSupported) {
            return;
        }
        // Entry point for WebServerManager status updates; all handling is in handleServerStatus.
        handleServerStatus(serverStatus);
    }

    @Override
    public void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 758, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The update finished: the loading dialog from onUpdateStart is dismissed and the server
        // started, whose START result then loads the page.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        h5WebServer.start();
    }

    @Override
    public void onFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 759, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppLog.d(logTag, ">>>>>>>h5DownFail>>");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Retry restarts the whole update through h5Updater.start, which reports back here or to
        // onSuccess again; Close finishes the activity without ever starting the server.
        DialogUtils.showMsgDialog(this, null, "数据加载失败，请重试", "确认", new DialogUtils.ClickCallback() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 779, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                h5Updater.start();
            }
        }, "关闭", new DialogUtils.ClickCallback() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 780, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public void onNoUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 760, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No new bundle: the server starts right away and the loading dialog is left untouched.
        h5WebServer.start();
    }

    @Override
    public void onUpdateStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 761, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception from building or showing the dialog is swallowed, leaving loadingDialog
        // unchanged, which the later callbacks tolerate through their null checks.
        try {
            loadingDialog = DialogUtils.createProgressDialog(this, loadingMessage).show();
        } catch (Exception e) {

        }

    }

    @Override
    public void onRevision(final String version) {
        if (PatchProxy.proxy(new Object[]{version}, this, changeQuickRedirect, false, 762, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 781, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // A reload happens only when a stored version exists, differs from the reported
                // one and the new one is non-empty: stored 12 with reported 13 saves 13 and clicks
                // the refresh container, and a second report of 13 then matches and does nothing.
                // With no stored version nothing is saved, so the first revision is never recorded
                // here.
                if (!TextUtils.isEmpty(AppConfig.getH5Ver()) && !AppConfig.getH5Ver().equals(version)) {
                    if (!TextUtils.isEmpty(version)) {
                        AppConfig.setH5Ver(version);
                        AppConfig.save();
                        refreshContainer.performClick();
                    }
                }
            }
        });
    }

    @Override
    public void updateTitle(final String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 763, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Posted to the UI thread because it sets the title view's text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 782, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                titleView.setText(title);
            }
        });
    }

    /***
     * 处理下载事件
     * 默认在浏览器下载
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, changeQuickRedirect, false, 764, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Downloads are handed to a browsable ACTION_VIEW intent, and failures such as no matching
        // activity are printed and dropped. After handleCustomUrl launches a non-web scheme,
        // openInBrowser is false and this one download is skipped; the flag is reset to true every
        // time, so at most one download is suppressed per launch.
        if (openInBrowser) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openInBrowser = true;
    }

    private void initReloadButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 765, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The reload button reloads directly, without the spinner or the stopLoading call used by
        // the refresh container.
        ImageButton reloadButton = (ImageButton) findViewById(R.id.imb_reload);
        View.OnClickListener listener = new RefreshClickListener();
        reloadButton.setOnClickListener(listener);
    }

    private void initBackButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 766, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.imb_last);
        View.OnClickListener listener = new BackClickListener();
        backButton.setOnClickListener(listener);
    }

    private void initForwardButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 767, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ImageButton forwardButton = (ImageButton) findViewById(R.id.imb_next);
        View.OnClickListener listener = new ForwardClickListener();
        forwardButton.setOnClickListener(listener);
    }

    private void initDrawer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 768, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Locked closed means the user cannot swipe the drawer open, though code can still open it
        // with openDrawer; the menu bar starts invisible.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        //设置侧滑失效，其他控件可用
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menuLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 启动应用数据收集
     */
    private void startAppDataCollector() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 769, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent serviceIntent = new Intent(this, AppDataCollectorImpl.class);
        startService(serviceIntent);
    }

    /**
     * 启动阅读和消息数据收集
     */
    private void startReadDataCollector() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 770, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This runs on every creation of the activity; starting a service that is already running
        // delivers a new onStartCommand to it rather than creating a second instance.
        Intent serviceIntent = new Intent(this, ReadDataCollectorImpl.class);
        startService(serviceIntent);
    }

    /**
     * 启动定位服务
     */
    private void startLocationService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 771, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent serviceIntent = new Intent(this, LocationServiceImpl.class);
        startService(serviceIntent);
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 772, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The back key is always consumed: it closes an open drawer, else steps back in WebView
        // history, else finishes the activity; other keys get the default handling. The drawer is
        // checked first, so drawerLayout must have been found by initDrawer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
                return true;
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.finish();
                }

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 773, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // resumeTimers acts on JavaScript timers of every WebView in the process, while onPause
        // below pauses only this WebView through onPause and leaves timers running.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }

        // Resumes the analytics session here, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    /**
     * Adds to the bridge client: requests under the remote megatron prefix are fetched here with
     * the stored H5 revision header, page starts reset the error view and progress, errors go to
     * WebErrorHandler, and navigation is filtered through the host whitelist and the scheme rules.
     */
    class MegatronWebViewClient extends JSBridgeWebViewClient {

        public MegatronWebViewClient(JSBridgeWebView webView, MessageDispatcher dispatcher) {
            super(webView, dispatcher);
        }



        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 807, new Class[]{WebView.class, String.class}, WebResourceResponse.class);
            if (proxyResult.isSupported) {
                return (WebResourceResponse) proxyResult.result;
            }
            // Matching is by substring, so any URL that contains the prefix anywhere is fetched
            // here. Returning null on a malformed URL or an IO failure, which for
            // HttpURLConnection includes HTTP error statuses, lets the WebView load the resource
            // itself.
            if (url.contains("https://m.webapp.example/megatron/")) {
                InputStream inputStream = null;
                HttpURLConnection urlConnection = null;
                try {
                    URL req = new URL(url);
                    urlConnection = (HttpURLConnection) req.openConnection();
                    // The revision comes from AppConfig.getH5Ver, which onRevision updates when
                    // the page reports a new one.
                    urlConnection.setRequestProperty("X-QK-MEGATRON-REV", AppConfig.getH5Ver()); // 设置头信息
                    inputStream = urlConnection.getInputStream();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                String encoding = "UTF-8";
                String mimeType = urlConnection.getContentType();
                // The response uses the connection's content type and a fixed UTF-8 encoding; the
                // WebView reads from the stream.
                return new WebResourceResponse(mimeType, encoding, inputStream);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect, false, 808, new Class[]{WebView.class, WebResourceRequest.class}, WebResourceResponse.class);
            if (proxyResult.isSupported) {
                return (WebResourceResponse) proxyResult.result;
            }
            Log.d("WebResourceResponse", "WebResourceResponseUrl:" + request.getUrl().toString());
            if (request.getUrl().toString().contains("https://m.webapp.example/megatron/")) {
                InputStream inputStream = null;
                HttpURLConnection urlConnection = null;
                try {
                    URL req = new URL(request.getUrl().toString());
                    urlConnection = (HttpURLConnection) req.openConnection();
                    // Copies the WebView's request headers onto the connection first, so the
                    // revision header set next replaces any page-sent header of the same name.
                    Map<String, String> headers = request.getRequestHeaders();
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    urlConnection.setRequestProperty("X-QK-MEGATRON-REV", AppConfig.getH5Ver()); // 设置头信息
                    inputStream = urlConnection.getInputStream();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                String encoding = "UTF-8";
                String mimeType = urlConnection.getContentType();
                return new WebResourceResponse(mimeType, encoding, inputStream);
            }
            // URLs outside the prefix go to the string overload, which then defers to the bridge
            // client's default.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 809, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                return;
            }
            // Each page start hides any error view through showWebView and restarts the smooth
            // progress animation, which onProgressChanged then feeds.
            super.onPageStarted(view, url, favicon);
            if (webViewErrorHelper != null) {
                webViewErrorHelper.showWebView();
            }
            if (smoothProgressManager != null) {
                Log.d("WebView", "smoothProgressBarManager - onProgressStart");
                smoothProgressManager.onProgressStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 810, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (PatchProxy.proxy(new Object[]{view, request, errorResponse}, this, changeQuickRedirect, false, 811, new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, Void.TYPE).isSupported) {
                return;
            }
            // Delivered only from Marshmallow on, and for HTTP error responses on any resource,
            // not only the main page; the helper decides what to show.
            super.onReceivedHttpError(view, request, errorResponse);
            if (webViewErrorHelper != null) {
                webViewErrorHelper.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 812, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // The four-argument form of the error callback; the helper gets the error code,
            // description and failing URL.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webViewErrorHelper != null) {
                webViewErrorHelper.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 813, new Class[]{WebView.class, String.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            // The bridge client gets the first chance; only URLs it does not consume reach
            // handleCustomUrl, and a true result stops the WebView from loading the URL itself.
            boolean result = super.shouldOverrideUrlLoading(view, url);
            if (!result) {
                return handleCustomUrl(url);
            }
            return result;
        }

        private boolean handleCustomUrl(String url) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 814, new Class[]{String.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            // With a non-empty whitelist, a parseable URL whose host is not listed opens in the
            // external browser. If browserHandler is null or java.net.URL cannot parse the URL,
            // for example a custom scheme it does not know, the method falls through instead;
            // unlike isWhiteListedHost, a parse failure is not treated as rejected here.
            List<String> whiteHosts = AppConfig.getHostsWhiteList();
            if (whiteHosts != null && whiteHosts.size() > 0) {
                try {
                    URL customUrl = new URL(url);
                    String host = customUrl.getHost();
                    Log.d("WebViewActivity", ">>>>" + host);
                    if (!whiteHosts.contains(host)) {
                        if (browserHandler != null) {
                            browserHandler.openBrowser(url);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Any remaining non-empty URL that is not http, https or the bridge queue-message URL
            // is launched as an ACTION_VIEW intent, and openInBrowser is cleared so the next
            // onDownloadStart does not also open it in the browser. True is returned even when no
            // activity handles the intent, so the WebView never loads such schemes.
            if (!TextUtils.isEmpty(url)
                    && !url.startsWith("http://")
                    && !url.startsWith("https://")
                    && !url.startsWith(
                    "wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    openInBrowser = false;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Plain http and https URLs that passed the whitelist check load inside the WebView.
            return false;
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 774, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        if (webView != null) {
            // Pauses only this WebView; the analytics session is paused to match onResume.
            webView.onPause();
        }
        MobclickAgent.onPause(this);
    }


    class BackClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 805, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Judge WebView could go back
            if (webView.canGoBack()) {
                Log.i(logTag, "返回上一级页面");
                webView.goBack();
            }
        }
    }

    class ForwardClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 806, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Judge WebView could forward
            if (webView.canGoForward()) {
                Log.i(logTag, "去到下一级页面");
                webView.goForward();
            }
        }
    }

    class RefreshClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 815, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            Log.i(logTag, "刷新页面");
            webView.reload();
        }
    }

    /**
     * 打开抽屉菜单
     */
    class DrawerOpenListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 804, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // openDrawer works from code even though initDrawer locked the drawer closed against
            // swipes.
            Log.i(logTag, "打开后门");
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void setLoadProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 775, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Hides the bar at 100 and shows it again on the next lower value; it drives the same view
        // as the smooth progress manager, so both can update it.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }


    /**
     * 更新刷新状态
     *
     * @param state 0:开始刷新动画
     *              1:停止刷新动画
     */
    public synchronized void showRefreshStatus(int state) {
        // Synchronized on the activity; state 0 starts the spin, state 1 clears it, and any other
        // value does nothing.
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 776, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Returns for calls made before initWebView has looked up the refresh views.
        if (refreshIcon == null || refreshContainer == null) {
            return;
        }
        AppLog.d(logTag, ">>>>>>>>>showTvRefeshStatus>>>>>>>");
        if (state == 0) {
            // The rotate animation is loaded once and reused; clearAnimation before startAnimation
            // restarts it from the beginning when it is already spinning.
            if (refreshAnimation == null) {
                refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_refreshing);
                LinearInterpolator lir = new LinearInterpolator();
                refreshAnimation.setInterpolator(lir);
            }
            refreshIcon.clearAnimation();
            refreshIcon.startAnimation(refreshAnimation);
        } else if (state == 1) {
            refreshIcon.clearAnimation();
        }
    }

    private void setFloatButtonStatus(DragFloatActionButton.Status status) {

    }

    public void onInitFinished() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 777, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Portrait clears the fullscreen flag and forces non-fullscreen, landscape does the
        // reverse to match the landscape request made for fullscreen video, and any other
        // orientation leaves the flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    // Listeners of the debug drawer's controls (the drawer is locked closed)
    static class ServerModeChangeListener implements RadioGroup.OnCheckedChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        ServerModeChangeListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if (PatchProxy.proxy(new Object[]{group, checkedId}, this, changeQuickRedirect, false, 783, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Selecting the offline option hides the offline checkbox, since
            // SaveServerClickListener stores the checkbox only when another mode is selected.
            if (checkedId == R.id.server_offline) {
                activity.offlineCheckBox.setVisibility(View.INVISIBLE);
            } else {
                activity.offlineCheckBox.setVisibility(View.VISIBLE);
            }
        }

    }

    static class ResetServerClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        ResetServerClickListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 784, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Fills the fields with the default remote URLs and selects offline mode but saves
            // nothing; SaveServerClickListener must be tapped to store them.
            activity.serverUrlEdit.setText("https://m.webapp.example/megatron/");
            activity.apiUrlEdit.setText("https://m.webapp.example/a/");
            activity.serverModeGroup.check(R.id.server_offline);
            activity.offlineCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    static class SaveServerClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        SaveServerClickListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onClick(View paramView) {
            if (PatchProxy.proxy(new Object[]{paramView}, this, changeQuickRedirect, false, 785, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Saves the trimmed field text; the offline option maps to mode 1 and any other
            // selection to 0, and the checkbox is stored only in mode 0. Example: the online
            // option with the box checked saves mode 0 and offline true, while the offline option
            // saves mode 1 and leaves the stored offline flag as it was.
            AppConfig.setH5Url(this.activity.serverUrlEdit.getText().toString().trim());
            AppConfig.setApiUrl(this.activity.apiUrlEdit.getText().toString().trim());
            String h5SwitchMode;
            if (this.activity.serverModeGroup.getCheckedRadioButtonId() == R.id.server_offline) {
                h5SwitchMode = "1";
            } else {
                h5SwitchMode = "0";
            }
            AppConfig.setH5SwitchMode(h5SwitchMode);
            if ("0".equals(h5SwitchMode)) {
                AppConfig.setH5Offline(this.activity.offlineCheckBox.isChecked());
            }
            AppConfig.save();
            ToastUtil.showToast("地址已修改, app重启后生效");
            KeyboardUtil.closeKeybord(this.activity);
            this.activity.drawerLayout.closeDrawers();
        }
    }

    static class ClearDownloadsClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        ClearDownloadsClickListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 786, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Does nothing until initWebView has created the APK download handler.
            if (activity.downloadApkHandler != null) {
                activity.downloadApkHandler.clearDownloads();
            }
        }
    }

    static class OpenReadUrlClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;
        final EditText text;

        OpenReadUrlClickListener(WebViewActivity webViewactivity, EditText text) {
            this.activity = webViewactivity;
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 787, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Opens the typed URL in the reading browser with fixed style values and an update
            // interval of 500; an empty field only shows a toast.
            String url = text.getText().toString();
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast("输入的阅读url不能为空");
                return;
            }
            if (activity.yueDuHandler != null) {
                activity.yueDuHandler.startReadBrowser(url, 0xFF3A3A3A, -1, 500L, "", "", 1);
            }
        }
    }

    static class ShowPasteboardClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        ShowPasteboardClickListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 788, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Reads the clipboard through the registered ClipboardTextHandler and shows the text
            // in a toast.
            if (activity.pasteboardHandler != null) {
                ToastUtil.showToast("粘贴板内容为：" + activity.pasteboardHandler.getClipboardText(activity));
            }
        }
    }

    static class StatusColorClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        StatusColorClickListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 790, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Sets the status bar to blue through the same handler the page uses for
            // modifyStatusColor.
            if (activity.statusColorHandler != null) {
                activity.statusColorHandler.setStatusBarColor(Color.BLUE);
            }
        }

    }

    static class MenuToggleClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;
        final Button button;

        MenuToggleClickListener(WebViewActivity webViewactivity, Button paramButton) {
            this.activity = webViewactivity;
            this.button = paramButton;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 791, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // A visibility of 0 is View.VISIBLE, so a visible menu is hidden, and any other state,
            // INVISIBLE as set by initDrawer or GONE, shows it; the button label names the next
            // action.
            if (this.activity.menuLayout.getVisibility() == 0) {
                this.button.setText("显示底部栏");
                this.activity.menuLayout.setVisibility(View.GONE);
            } else {
                this.button.setText("隐藏底部栏");
                this.activity.menuLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    static class OnlineServerClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        OnlineServerClickListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 792, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Unlike the save listener, this writes and saves the fixed remote URLs at once and
            // updates the fields to match; the server mode and offline flag stay as they were.
            AppConfig.setH5Url("https://m.webapp.example/megatron/");
            AppConfig.setApiUrl("https://m.webapp.example/a/");
            activity.serverUrlEdit.setText("https://m.webapp.example/megatron/");
            activity.apiUrlEdit.setText("https://m.webapp.example/a/");
            AppConfig.save();
            ToastUtil.showToast("地址已修改, app重启后生效");
        }

    }

    static class TestServerClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        final WebViewActivity activity;

        TestServerClickListener(WebViewActivity webViewactivity) {
            this.activity = webViewactivity;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 793, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Same as the online listener but with the plain-http test host URLs; the toast tells
            // the user the change takes effect after a restart.
            AppConfig.setH5Url("http://test.webapp.example/megatron/");
            AppConfig.setApiUrl("http://test.webapp.example/a/");
            activity.serverUrlEdit.setText("http://test.webapp.example/megatron/");
            activity.apiUrlEdit.setText("http://test.webapp.example/a/");
            AppConfig.save();
            ToastUtil.showToast("地址已修改, app重启后生效");
        }

    }
}
