package com.cmcm.cmgame.utils;

import android.view.View;

import com.cmcm.cmgame.activity.H5GameActivity;

/**
 * The game page's web view, behind which the system WebView (WebViewImpl) or the X5 one stands.
 */
public interface WebViewController {
    View getWebView();

    void initView(H5GameActivity activity);

    void reload();

    void setVisibility(int visibility);

    void loadUrl(String url);

    void resumeWebview();

    void lowOnResume();

    void pauseWebView();

    void lowOnPause();

    void destroyWebView();

    void androidCallJs(String jsMethod);

    boolean isX5();
}
