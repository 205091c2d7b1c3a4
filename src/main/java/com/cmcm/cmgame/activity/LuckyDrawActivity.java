/*
 * Shows the lucky-draw web page in a translucent activity. onCreate binds the views, reads the
 * 'source' extra and calls loadPage, which shows a loading layout, configures the WebView and
 * loads the page with the source as a query parameter. When the page finishes, the loading layout
 * gives way to the WebView. The page's script can call the LuckyDrawJs bridge to close the
 * activity or to open the credits page in CommonWebviewActivity with a source value.
 */
package com.cmcm.cmgame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.utils.GlobalConfig;

/**
 * 抽奖界面
 */
public class LuckyDrawActivity extends BaseActivity {

    private View loadingLayout;
    private TextView messageView;
    private WebView webView;
    private View actionBar;
    private int source;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or it does not apply
        // to the window.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_activity_lucky_draw);

        loadingLayout = findViewById(R.id.loading_layout);
        messageView = findViewById(R.id.txv_message);
        webView = findViewById(R.id.web_view);
        actionBar = findViewById(R.id.cmgame_sdk_action_bar);
        actionBar.setVisibility(View.GONE);

        // Transparent so the translucent theme shows through behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Defaults to 0 when the launching intent has no 'source' extra; the value is appended to
        // the page URL.
        source = getIntent().getIntExtra("source", 0);
        loadPage();
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        showLoading();
        // The client is set before loadUrl so that onPageFinished fires for this load and hides
        // the loading layout.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            // The overload taking WebResourceRequest and WebResourceError is only called on API 23
            // and later.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogDispatcher.error("gamesdk_LuckyDraw", "onReceivedError: " + error.getDescription());
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        // Registered before loadUrl so the loaded page can reach the bridge under
        // LuckyDrawJs.JS_NAME.
        webView.addJavascriptInterface(new LuckyDrawJs(), LuckyDrawJs.JS_NAME);
        // A Handler built with no arguments binds to the looper of the creating thread, here the
        // main thread.
        handler = new Handler();
        webView.loadUrl(GlobalConfig.getServerUrl("https://promotion.example") + "/luckydraw?source=" + source);
    }

    /**
     * 显示加载进度
     */
    private void showLoading() {
        messageView.setText(R.string.cmgame_sdk_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏加载进度
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and leaves the activity only when there
        // is nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openCreditsPage(int source) {
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("key_target_url", GlobalConfig.getServerUrl("https://promotion.example") + "/credits");
        startActivity(intent);
    }

    @Keep
    private class LuckyDrawJs extends BaseGameJs {

        /**
         * The global name under which the page's script sees this bridge object.
         */
        static final String JS_NAME = "LuckyDrawJs";

        @JavascriptInterface
        public void close() {
            LuckyDrawActivity.this.finish();
        }

        @JavascriptInterface
        public void openVipCenter(int source) {
        }

        /**
         * Bridge calls arrive on a WebView thread rather than the UI thread, so starting the
         * activity is posted to the UI thread.
         */
        @JavascriptInterface
        public void openPointsCenter(final int source) {
            LuckyDrawActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openCreditsPage(source);
                }
            });
        }
    }
}
