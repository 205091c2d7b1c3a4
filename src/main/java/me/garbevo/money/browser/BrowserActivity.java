/*
 * Hosts a JSBridge web view that opens the URL passed in the launching intent and routes the
 * page's bridge messages to named handlers. onCreate binds the toolbar, progress bar and error
 * view first, because initWebView builds the error tracker and clients from them, registers every
 * handler and then starts the load. The web view client and chrome client feed page start,
 * progress, title and error events to the toolbar, the smooth progress bar and the error tracker.
 * Requests under the megatron prefix are fetched by the client itself so a revision header can be
 * added. Non-http schemes and downloads are handed to other apps, and the externalOpenAllowed flag
 * links those two paths.
 */
package me.garbevo.money.browser;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.wangdahoo.jsbridge.JSBridgeWebView;
import com.wangdahoo.jsbridge.JSBridgeWebViewClient;
import com.wangdahoo.jsbridge.MessageDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import me.garbevo.money.R;
import me.garbevo.money.read.IReadWebViewToolBar;
import me.garbevo.money.ui.ErrorView;
import me.garbevo.money.ui.WebViewToolBar;
import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.AppConfigLoader;
import me.garbevo.money.util.SmoothProgressBarManager;
import me.garbevo.money.util.WebViewErrorHandler;
import me.garbevo.money.webview.FileChooserHandler;
import me.garbevo.money.webview.QkWebChromeClient;
import me.garbevo.money.webview.actions.WebViewLongClickAction;
import me.garbevo.money.webview.handlers.AdMonitorHandler;
import me.garbevo.money.webview.handlers.AlertDialogHandler;
import me.garbevo.money.webview.handlers.AppDownloadHandler;
import me.garbevo.money.webview.handlers.AppTaskHandler;
import me.garbevo.money.webview.handlers.AppUpdateHandler;
import me.garbevo.money.webview.handlers.BrowserHandler;
import me.garbevo.money.webview.handlers.CheckAppHandler;
import me.garbevo.money.webview.handlers.CheckAppRunStatusHandler;
import me.garbevo.money.webview.handlers.ClipboardHandler;
import me.garbevo.money.webview.handlers.NoOpHandler;
import me.garbevo.money.webview.handlers.EnvHandler;
import me.garbevo.money.webview.handlers.NotificationSettingsHandler;
import me.garbevo.money.webview.handlers.OpenAppHandler;
import me.garbevo.money.webview.handlers.OpenUriHandler;
import me.garbevo.money.webview.handlers.OpenUrlHandler;
import me.garbevo.money.webview.handlers.PhoneVerifyCheckHandler;
import me.garbevo.money.webview.handlers.PrivateAgreeHandler;
import me.garbevo.money.webview.handlers.ResetUuidHandler;
import me.garbevo.money.webview.handlers.SetRevHandler;
import me.garbevo.money.webview.handlers.TitleHandler;
import me.garbevo.money.webview.handlers.ShareHandler;
import me.garbevo.money.webview.handlers.SignatureHandler;
import me.garbevo.money.webview.handlers.ToastHandler;
import me.garbevo.money.webview.handlers.ShortToastHandler;
import me.garbevo.money.webview.handlers.WeChatMiniProgramHandler;

/**
 * The activity is also the listener for toolbar clicks, downloads, page revision reports and title
 * updates, and it passes itself to the handlers that call back into it.
 */
public class BrowserActivity extends BaseWebViewActivity implements WebViewToolBar.OnToolBarClickListener,DownloadListener, SetRevHandler.H5VersionListener , TitleHandler.TitleListener{
    private TextView titleView;
    private me.garbevo.money.ui.ErrorView errorView;

    /**
     * Intent extra keys that initWebView reads: the address to load and an optional fixed title
     * for the toolbar.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTAR_TITLE = "title";
    private final String TAG = BrowserActivity.class.getSimpleName();
    private JSBridgeWebView webView;
    private IReadWebViewToolBar toolBar;
    private MessageDispatcher messageDispatcher;
    private FileChooserHandler fileHandler;
    private ShareHandler shareHandler;
    /**
     * Built in initWebView from the web view and errorView, so errorView must already be bound. It
     * receives page start, title and error events to switch between the page and the error layout.
     */
    private WebViewErrorHandler pageStateTracker;
    private BrowserHandler browserHandler;
    private final boolean ready = true;
    private SmoothProgressBarManager progressHelper;
    /**
     * Cleared after a non-http link is handed to another app, so the download callback that may
     * follow does not launch a second external view. It is reset to true after every download
     * callback, so the suppression lasts for one callback only.
     */
    private boolean externalOpenAllowed = true;
    // true between onStart and onStop
    private boolean started;
    /**
     * When non-empty, this text replaces the page URL as the toolbar host text after each title
     * and page-finished event.
     */
    private String pageTitle;

    private void initLastButton(){

    }

    private void initCloseButton(){

    }

    private void initToolBarListener(){
        toolBar.addOnToolBarClickListener(this);
    }

    /**
     * Needs toolBar, errorView and progressHelper to be set already. Handlers are registered
     * before loadUrl so that messages from the first page find a receiver.
     */
    private void initWebView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        pageTitle=intent.getStringExtra(EXTAR_TITLE);
        // A caller-supplied title switches the toolbar to its title-host style before anything
        // loads.
        if (!TextUtils.isEmpty(pageTitle)){
            toolBar.setTitleHostStyle();
        }

        this.webView = new JSBridgeWebView(this);
        this.pageStateTracker = new WebViewErrorHandler(webView, errorView);
        final WebSettings webSettings = webView.getSettings();
        // On Lollipop and later, compatibility mode lets https pages load some http subresources
        // instead of blocking them all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The app version is appended to the default user agent so pages can tell they run inside
        // this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " QKAndroid/" + AppConfigLoader.getAppVersion());
        this.messageDispatcher = new MessageDispatcher();
        registerHandler();
        webView.setWebViewClient(new BrowserWebViewClient(webView, messageDispatcher));
        webView.setDownloadListener(this);
        // Progress goes to both the toolbar and the smooth bar. A received title is reported to
        // the tracker as page completion and then shown.
        QkWebChromeClient client = new QkWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                toolBar.setProgress(newProgress);
                if (progressHelper != null) {
                    progressHelper.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (pageStateTracker != null) {
                    pageStateTracker.onPageFinished(view, title);
                }
                toolBar.setTitle(title);

                // The host text is the current URL when no title came with the intent, and the
                // fixed intent title otherwise. onPageFinished applies the same rule.
                if (view != null) {
                    if (TextUtils.isEmpty(pageTitle)){
                        toolBar.setTitleHost(view.getUrl());
                    }else {
                        toolBar.setTitleHost(false,pageTitle);
                    }
                }
            }
        };
        // The file handler is kept so activity results and permission results can be forwarded to
        // it later.
        fileHandler = client.getWebViewFileHandler();

        webView.setWebChromeClient(client);
        FrameLayout.LayoutParams width = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(width);
        toolBar.addWebView(webView);
        Log.i(TAG, url);
        webView.loadUrl(url);
        webView.setOnLongClickListener(new WebViewLongClickAction(this));
        // A fixed zoom of 100 keeps the page text size from following the system font scale.
        webView.getSettings().setTextZoom(100);
    }

    /**
     * Maps each message name the page sends to its handler. Note that "Toast" goes to the short
     * toast handler, "TimerToastHandler" to the other toast handler, and "Download" to the
     * URL-opening handler.
     */
    private void registerHandler() {
        messageDispatcher.registerHandler("Env", new EnvHandler());
        messageDispatcher.registerHandler("AlertDialog", new AlertDialogHandler(this));
        messageDispatcher.registerHandler("Toast", new ShortToastHandler(this));
        messageDispatcher.registerHandler("Signature", new SignatureHandler());
        messageDispatcher.registerHandler("Download", new OpenUrlHandler(this));
        // The browser and share handlers are also kept in fields, while the other handlers are
        // reachable only through the dispatcher.
        this.browserHandler = new BrowserHandler(this);
        messageDispatcher.registerHandler("Browser", browserHandler);
        this.shareHandler = new ShareHandler();
        shareHandler.setContext(this);
        messageDispatcher.registerHandler("Share", shareHandler);
        messageDispatcher.registerHandler("Clipboard", new ClipboardHandler(this));
        messageDispatcher.registerHandler("ResetUUID", new ResetUuidHandler());
        messageDispatcher.registerHandler("DownloadApk", new AppDownloadHandler(this));
        messageDispatcher.registerHandler("CheckApp", new CheckAppHandler(this));
        messageDispatcher.registerHandler("OpenApp", new OpenAppHandler(this));
        messageDispatcher.registerHandler("CheckAppVersion", new AppUpdateHandler(this));
        //定时器
        messageDispatcher.registerHandler("TimerToastHandler", new ToastHandler(this));
        messageDispatcher.registerHandler("CheckAppRunStatusHandler", new CheckAppRunStatusHandler(this));
        messageDispatcher.registerHandler("NotificationSwitchHandler", new NotificationSettingsHandler(this));
        messageDispatcher.registerHandler("openMiniProgram", new WeChatMiniProgramHandler(this));
        // Both handlers get this activity as their listener, so the page reports arrive in
        // onRevision and updateTitle.
        messageDispatcher.registerHandler("setRevHandler", new SetRevHandler(this, this));
        messageDispatcher.registerHandler("updateTitle", new TitleHandler(this,this));

        messageDispatcher.registerHandler("checkPhoneVerifyEnable", new PhoneVerifyCheckHandler(this));
        messageDispatcher.registerHandler("getPhoneVerifyAccessCode", new NoOpHandler(this));

        //广告监测
        messageDispatcher.registerHandler("MMAMonitoring" , new AdMonitorHandler(this));

        //外链打开浏览器方式
        messageDispatcher.registerHandler("openBrowser", new OpenUriHandler(this));

        //h5打开app
        messageDispatcher.registerHandler("OpenAppV2", new AppTaskHandler(this));

        //h5调起协议弹窗
        messageDispatcher.registerHandler("privateAgree",new PrivateAgreeHandler(this));

    }

    @Override
    public void onRevision(String version) {
        if (!TextUtils.isEmpty(ApiUrls.getH5Ver()) && !ApiUrls.getH5Ver().equals(version) && !TextUtils.isEmpty(version)) {
            ApiUrls.setH5Ver(version);
            ApiUrls.save();
            webView.stopLoading();
            webView.reload();
        }
    }

    @Override
    public JSBridgeWebView getWebView() {
        return webView;
    }

    @Override
    public void onActionItemClick(WebViewToolBar.ActionItem item, View view) {
        if (item == null) {
            return;
        }

        if (item == null) {
            return;
        }

        if (item.flag == WebViewToolBar.ActionItem.BACK_FLAG) {
            if (webView.canGoBack()) {
                Log.i(TAG, "返回上一级页面");
                webView.goBack();
            } else {
                finish();
            }
        } else if (item.flag == WebViewToolBar.ActionItem.CLOSE_FLAG) {
            finish();
        } else if (item.flag == WebViewToolBar.ActionItem.REFRESH_FLAG) {
            webView.stopLoading();
            webView.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileHandler != null) {
            fileHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_browser);
        toolBar = findViewById(R.id.webview_tools_bar);
        toolBar.initReadToolBarTheme(0xFF3A3A3A, 0xFFFFFFFF);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressHelper = new SmoothProgressBarManager(progressBar);
        errorView = findViewById(R.id.error_layout);
        // Tapping the error layout retries by reloading the current page.
        errorView.setOnErrorClickListener(new me.garbevo.money.ui.ErrorView.onErrorClickListener() {
            @Override
            public void onErrorClick() {
                if (webView!=null){
                    webView.reload();
                }
            }
        });
        initLastButton();
        initCloseButton();
        initWebView();
        initToolBarListener();
        ImmersionBar.with(this).statusBarColor(R.color.color_bg_white).statusBarDarkFont(true).fitsSystemWindows(true).init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        if (progressHelper != null) {
            progressHelper.destroy();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (started && externalOpenAllowed) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        externalOpenAllowed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }

        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fileHandler != null) {
            fileHandler.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void updateTitle(String title) {
        if (toolBar!=null){
            toolBar.setTitleHost(false,title);
        }
    }

    /**
     * An inner class, so it reads and writes the activity's toolbar, tracker, progress manager,
     * pageTitle and external-open flag directly.
     */
    class BrowserWebViewClient extends JSBridgeWebViewClient {

        public BrowserWebViewClient(JSBridgeWebView webView, MessageDispatcher dispatcher) {
            super(webView, dispatcher);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (toolBar != null) {
                if (TextUtils.isEmpty(pageTitle)){
                    toolBar.setTitleHost(view.getUrl());
                }else {
                    toolBar.setTitleHost(false,pageTitle);
                }

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageStateTracker != null) {
                pageStateTracker.showWebView();
            }

            if (progressHelper != null) {
                progressHelper.onProgressStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (pageStateTracker != null) {
                pageStateTracker.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(value = 23)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (pageStateTracker != null) {
                pageStateTracker.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.contains("https://m.host.example/megatron/")) {
                URL myUrl;
                InputStream inputStream = null;
                HttpURLConnection urlConnection = null;
                try {
                    myUrl = new URL(url);
                    urlConnection = (HttpURLConnection) myUrl.openConnection();
                    urlConnection.setRequestProperty("X-QK-MEGATRON-REV", ApiUrls.getH5Ver());
                    inputStream = urlConnection.getInputStream();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, url);
                } catch (IOException e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, url);
                }
                String mimeType = urlConnection.getContentType();
                return new WebResourceResponse(mimeType, "UTF-8", inputStream);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlLoading(url);
        }

        private boolean shouldOverrideUrlLoading(String url) {
            // Any non-empty URL that is not http, https or the bridge's queue-message scheme, such
            // as "tel:123", is offered to other apps. True is returned even if starting the
            // activity fails, so the web view never navigates to it, and the remaining URLs are
            // left to the web view.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // Set only after a successful start, so the download callback that may follow
                    // is skipped once.
                    externalOpenAllowed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.d("WebResourceResponse", "WebResourceResponseUrl:" + request.getUrl().toString());
            if (request.getUrl().toString().contains("https://m.host.example/megatron/")) {
                URL myUrl;
                InputStream inputStream = null;
                HttpURLConnection urlConnection = null;
                try {

                    myUrl = new URL(request.getUrl().toString());
                    urlConnection = (HttpURLConnection) myUrl.openConnection();
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    if (requestHeaders != null) {
                        for (Map.Entry<String, String> item : requestHeaders.entrySet()) {
                            urlConnection.setRequestProperty(item.getKey(), item.getValue());
                        }
                    }
                    urlConnection.setRequestProperty("X-QK-MEGATRON-REV", ApiUrls.getH5Ver());
                    inputStream = urlConnection.getInputStream();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                } catch (IOException e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                }
                String mimeType = urlConnection.getContentType();
                return new WebResourceResponse(mimeType, "UTF-8", inputStream);
            }
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
    }

}
