/*
 * Shows a single web page in a WebView with a loading overlay and an optional title bar, both set
 * from intent extras. onCreate binds the views and reads the extras, then setupWebView loads the
 * target URL, hides the overlay when loading ends, copies each page title into the bar and
 * registers a bridge object as CommonGameJS. Bridge calls that open the lucky draw screen are
 * posted to a Handler made on the main thread. Leaving and returning to the activity triggers a
 * notifyPageActivated call in the page, and every finish sends a local broadcast.
 */
package com.cmcm.cmgame.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.DebugUtils;

/**
 * 加载通用web页面的界面
 */
public class CommonWebviewActivity extends BaseActivity {
    // 跳转到当前界面的来源
    private int source = 0;

    private View loadingLayout;

    private TextView messageText;

    private WebView webView;

    //key_target_url 带的url
    private String targetUrl;

    //key_title 设定的Activity标题
    private String title;

    //key_action_bar 是否显示标题栏
    private Boolean showActionBar = true;

    private TextView titleText;

    private View backButton;

    private View actionBar;

    /**
     * Created in onCreate, so it is bound to the main thread's looper; JavaScript bridge methods
     * run on a WebView background thread and post UI work through it.
     */
    private Handler handler;

    /**
     * Set by onPause and cleared by onResume, so the page is notified once per return and not on
     * the first resume.
     */
    private Boolean resumeNotify = false;

    /**
     *通用webActivity 跳转
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_activity_webview);

        loadingLayout = findViewById(R.id.loading_layout);
        messageText = (TextView) findViewById(R.id.txv_message);
        webView = (WebView) findViewById(R.id.web_view);
        actionBar = findViewById(R.id.cmgame_sdk_action_bar);
        backButton = findViewById(R.id.navigation_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleText = (TextView) findViewById(R.id.title_tv);

        // -1 marks a missing source extra and keeps the URL free of a source query.
        source = getIntent().getIntExtra("source", -1);
        targetUrl = getIntent().getStringExtra("key_target_url");
        title = getIntent().getStringExtra("key_title");
        showActionBar = getIntent().getBooleanExtra("key_action_bar", true);
        actionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
        titleText.setText(title);
        handler = new Handler();

        setupWebView();
    }

    private void setupWebView() {
        showLoading();
        // Worked example: targetUrl "page.html" with source 2 loads "page.html?source=2"; source 0
        // still adds "?source=0", and only -1 loads the URL unchanged.
        webView.loadUrl(targetUrl + (source > -1 ? "?source=" + source : ""));
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            // WebResourceError.getDescription needs API 23, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogDispatcher.error("gamesdk_CommonWebview", "onReceivedError: " + error.getDescription());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                LogDispatcher.debug("gamesdk_CommonWebview", "onReceivedTitle: " + pageTitle);
                // The page's own title overwrites the key_title text set in onCreate.
                titleText.setText(pageTitle);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        //向webview 注入JS接口
        webView.addJavascriptInterface(new CommonGameJs(), "CommonGameJS");
    }

    /**
     * Exposed to pages as CommonGameJS, with every BaseGameJs call plus the ones below.
     */
    private class CommonGameJs extends BaseGameJs {
        /**
         * 网页端调用此方法打开转盘页
         *
         * @param source 来源
         */
        @JavascriptInterface
        public void openLuckyPage(final int source) {
            // Moves the activity launch from the bridge thread onto the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openLuckyDraw(source);
                }
            });
        }

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void close() {
            finish();
        }

        /**
         * 返回游戏列表
         */
        @JavascriptInterface
        public void openGameList() {
            finish();
        }

        @JavascriptInterface
        public int getGamePlayers(String gameId) {
            return DebugUtils.parseInt(gameId, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeNotify) {
            // evaluateJavascript needs API 19, which the TargetApi annotation acknowledges; the
            // call only has an effect if the page defines notifyPageActivated.
            webView.evaluateJavascript("javascript:notifyPageActivated()", null);
            resumeNotify = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeNotify = true;
    }

    private void showLoading() {
        messageText.setText(R.string.cmgame_sdk_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only leaves the activity when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * activity finish 之前发广播
     */
    @Override
    public void finish() {
        // Sent on every finish, including the close and openGameList bridge calls, so any receiver
        // registered for cmgame_sdk_header_notify hears of each exit from this screen.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("cmgame_sdk_header_notify"));
        super.finish();
    }

    /**
     * 打开转盘Activity
     */
    private void openLuckyDraw(int source) {
        Intent intent = new Intent(this, LuckyDrawActivity.class);
        intent.putExtra("source", source);
        startActivity(intent);
        // Zero animation ids turn off the opening transition for the lucky draw screen.
        overridePendingTransition(0, 0);
    }

}
