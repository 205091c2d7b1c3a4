/*
 * Loads a feedback page in a WebView built at run time, hosted under an optional title bar, with a
 * spinner while loading and a retry view after a failure. initViews stores the ext_url and
 * ext_action_bar_title extras, and initData depends on them to build the views, configure the
 * WebView and start the first load. PageWebViewClient and the errorOccurred flag decide which of
 * the page, spinner and retry view is visible. File picks from the page go out as an image chooser
 * intent and come back through onActivityResult to the stored callback, and six quick taps on the
 * title open a dialog of debug switches.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.misc.view.MareriaProgressBar;
import com.cmcm.cmgame.misc.view.RefreshNotifyView;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.NetworkUtils2;

public class FeedBackWebActivity extends BaseActivity {


    /**
     * Request code that ties the chooser started in openFileChooser to its result in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_FILE = 100;
    /**
     * Number of quick consecutive taps, counted after the first one, that opens the debug dialog.
     */
    private static final int totalClickSize = 5;
    /**
     * Pending WebView callback; set when a chooser opens, then answered and set back to null in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> filePathCallback;
    protected String url;
    private String actionBarTitle;
    private FrameLayout webViewContainer;
    private WebView webView;
    /**
     * Raised only by a main-frame error, then read and reset by the next onPageFinished.
     */
    private boolean errorOccurred = false;
    private LinearLayout refreshNotifyLayout;
    private RefreshNotifyView refreshNotifyView;
    private MareriaProgressBar progressBar;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private int clickCount = 0;
    /**
     * Maximum gap in milliseconds between two taps for them to count as one series.
     */
    private int clickIntervalMs = 600;
    private long lastClickTime = 0;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, FeedBackWebActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("ext_url", url);
        intent.putExtra("ext_action_bar_title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_activity_feedback_web;
    }

    @Override
    protected void initViews() {
        final Intent intent = getIntent();
        if (null != intent) {
            url = intent.getStringExtra("ext_url");
            actionBarTitle = intent.getStringExtra("ext_action_bar_title");
        } else {
            // Without an intent there is no URL to load, so the screen closes.
            finish();
        }
    }

    @Override
    protected void initData() {
        webViewContainer = (FrameLayout) findViewById(R.id.cmgame_sdk_web_view_container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The WebView is made in code and added to fill the whole container, not inflated from the
        // layout.
        webView = new WebView(this);
        webView.setLayoutParams(layoutParams);
        webViewContainer.addView(webView);

        titleLayout = (RelativeLayout) findViewById(R.id.cmgame_sdk_title_lay);
        titleText = (TextView) findViewById(R.id.cmgame_sdk_title);
        // A null or empty title hides the whole title bar, which also removes the tap target for
        // the debug dialog.
        if (TextUtils.isEmpty(actionBarTitle)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(actionBarTitle);
        }

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTimeMs = SystemClock.uptimeMillis();
                // uptimeMillis does not change when the wall clock is set, so the gap reflects
                // real elapsed time.
                final long intervalMs = nowTimeMs - lastClickTime;
                lastClickTime = nowTimeMs;
                // Worked example: the first tap after lastClickTime 0, or after any pause of 600
                // ms or more, resets clickCount to 0. Taps two to six, each under 600 ms apart,
                // raise it to 1 through 5, and the sixth opens the dialog. Further quick taps pass
                // 5 without reopening it.
                if (intervalMs < clickIntervalMs) {
                    clickCount++;
                    if (totalClickSize == clickCount) {
                        showDebugDialog();
                    }
                } else {
                    clickCount = 0;
                }
            }
        });

        ImageView backBtn = (ImageView) findViewById(R.id.cmgame_sdk_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (MareriaProgressBar) findViewById(R.id.mareria_progress);

        refreshNotifyLayout = (LinearLayout) findViewById(R.id.cmgame_sdk_refresh_notify_layout);
        refreshNotifyView = (RefreshNotifyView) findViewById(R.id.cmgame_sdk_refresh_notify_view);
        refreshNotifyView.setRefreshText(R.string.cmgame_sdk_net_error_text);
        refreshNotifyView.setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
        refreshNotifyView.showButton(true);
        refreshNotifyView.setOnRefreshClick(new RefreshNotifyView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                // Retry reloads the same url and resets the view to the loading state.
                loadPage();
            }
        });

        initWebView();
        loadPage();
    }

    /**
     * 加载网页内容
     */
    private void loadPage() {
        // Shows the spinner and hides the retry view before every load, whether first or retry.
        setProgressVisible(true);
        setRefreshNotifyVisible(false);
        if (null != webView) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        if (webView == null) {
            return;
        }
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // The client handles visibility and error state; the chrome client routes file chooser
        // requests to openFileChooser.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        // 添加js调用Android的类
        webView.addJavascriptInterface(new GameJsInterface(), "GameJs");
        configureWebSettings(webView);
    }

    /**
     * 配置webView
     */
    private void configureWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDefaultTextEncodingName("UTF-8");

        // JavaScript and DOM storage are enabled before the path is built, so if getParentFile
        // returns null and the NullPointerException is caught, only the database path stays unset.
        try {
            // 设置能够解析Javascript
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // 设置database存储的路径
            webSettings.setDatabasePath(webView.getContext().getFilesDir().getParentFile().getPath() + "/databases/");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // 启用访问文件功能
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other file URLs or other origins, although
            // file access itself is on.
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 隐藏缩放控制条
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // With built-in zoom on and the controls hidden, pinch zoom works without on-screen
            // buttons.
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setBuiltInZoomControls(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
    }

    /**
     * 设置进度Progress显示隐藏
     */
    private void setProgressVisible(boolean isVisible) {
        // Visibility and spinning change together, so the hidden bar does not keep animating.
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startSpinning();
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.stopSpinning();
        }
    }

    /**
     * 设置网络异常提示显隐
     */
    public void setRefreshNotifyVisible(boolean isVisible) {
        refreshNotifyLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled; any other result is ignored here.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (filePathCallback == null) {
                return;
            }
            Uri[] results = null;
            // Only a single picked item from getData is passed on. A cancel, a failed result or a
            // missing URI answers with an empty array, so the page learns that nothing was chosen.
            if (null != data && resultCode == RESULT_OK) {
                Uri dataUri = data.getData();
                if (null != dataUri) {
                    results = new Uri[]{dataUri};
                }
            }
            if (results != null) {
                filePathCallback.onReceiveValue(results);
            } else {
                filePathCallback.onReceiveValue(new Uri[0]);
            }
            // Cleared so a later result cannot be delivered twice to the same callback.
            filePathCallback = null;
        }
    }




    private void openFileChooser(final ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;

        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser offers only openable image content, whatever types the page asked for.
        getContentIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, REQUEST_SELECT_FILE);
    }


    /**
     * 神秘对话框
     */
    private void showDebugDialog() {
        View mysteriousView = LayoutInflater.from(this).inflate(R.layout.cmgame_sdk_dialog_mysterious_view, null);
        Switch vconsole = (Switch) mysteriousView.findViewById(R.id.switch_vconsole);
        // Each switch is set from DebugUtils before its listener is attached, so the initial
        // setChecked does not fire a toggle and each later toggle keeps the flag in step with the
        // switch.
        vconsole.setChecked(DebugUtils.isVConsoleEnabled());
        vconsole.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugUtils.toggleVConsole();
            }
        });

        final Switch firstPackage = (Switch) mysteriousView.findViewById(R.id.switch_first_package);
        final String firstPackagePeekKey = "fpack";
        // The first-package switch works only when the fpack config value is true; otherwise it is
        // shown disabled.
        if (ConfigUtils.getConfig("", firstPackagePeekKey, false, boolean.class)) {
            firstPackage.setChecked(DebugUtils.isFirstPackage());
            firstPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DebugUtils.toggleFirstPackage();
                }
            });
        } else {
            firstPackage.setEnabled(false);
        }

        Switch log = (Switch) mysteriousView.findViewById(R.id.switch_log);
        log.setChecked(DebugUtils.isLogEnabled());
        log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugUtils.toggleLog();
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(mysteriousView);
        // Not cancelable, so only the close button dismisses it.
        dialog.setCancelable(false);
        mysteriousView.findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 声明js对象文件，提供给JS调用
     */
    public class GameJsInterface {
        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void closeCurPage() {
            // Bridge calls arrive on a WebView background thread, so finish is moved onto the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (webView == null) {
                return;
            }
            // The page stays hidden from the start of each load until onPageFinished decides
            // whether to show it.
            webView.setVisibility(View.GONE);
            setProgressVisible(true);
            setRefreshNotifyVisible(false);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView == null) {
                return;
            }
            // After a main-frame error the page stays hidden so the retry view shows; the flag is
            // then reset for the next load.
            if (errorOccurred) {
                webView.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            errorOccurred = false;
            setProgressVisible(false);
        }



        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The error code and description come from API 23 classes, so logging is limited to
            // that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogDispatcher.info("gamesdk_webview", "onReceivedError error: " + error.getErrorCode() + " des: " + error.getDescription());
            }
            // Failed subresources such as images are ignored; only main-frame failures switch to
            // the retry view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && !request.isForMainFrame()) {
                return;
            }
            errorOccurred = true;
            setProgressVisible(false);
            setRefreshNotifyVisible(true);

            // With a network present the failure is reported as a data error, otherwise as a
            // network error.
            if (NetworkUtils2.isNetworkActive(GlobalConfig.getContext())) {
                refreshNotifyView.setRefreshText(R.string.cmgame_sdk_data_fail_text);
            } else {
                refreshNotifyView.setRefreshText(R.string.cmgame_sdk_net_error_text);
            }
            refreshNotifyView.setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
        }
    }

    private class FileChooserChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            FeedBackWebActivity.this.openFileChooser(filePathCallback);
            // Returning true tells the WebView that this activity will answer the callback.
            return true;
        }
    }

}
