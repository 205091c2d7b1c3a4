package com.weltazo.mengplus.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltazo.mengplus.common.utils.SPUtils;
import com.weltazo.mengplus.manager.net.WeltaZoEnv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The partner's H5 portal in a web view: the custom URL that WeltaZoManager.start(ctx, url) stored, or the
 * portal address with the ids, sign, device code and custom data that WeltaZoManager.init stored.
 */
public class WeltaZoMainActivity extends Activity {
    public WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(portalUrl());
    }

    String portalUrl() {
        SPUtils sp = SPUtils.getInstance();
        if (getIntent().getBooleanExtra("tmIsCustomUrl", false)) {
            return sp.getString("tmCustomUrl");
        }
        return Uri.parse(WeltaZoEnv.BASE_URL_TEST).buildUpon()
                .appendQueryParameter("mid", sp.getString("tm_mid"))
                .appendQueryParameter("resource_id", sp.getString("tm_resource_id"))
                .appendQueryParameter("sign", sp.getString("tm_sign"))
                .appendQueryParameter("device_code", sp.getString("tm_device_code"))
                .appendQueryParameter("custom", sp.getString("tm_custom_json"))
                .build().toString();
    }

    public String getJson(String id, String key, String value) {
        try {
            return new JSONObject().put("id", id).put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
