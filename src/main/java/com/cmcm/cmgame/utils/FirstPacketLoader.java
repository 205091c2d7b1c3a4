package com.cmcm.cmgame.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.log.LogDispatcher;

import java.io.ByteArrayInputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The "first package" mode (a debug switch): the game's start page is fetched ahead, then the web
 * view loads it and is answered from that copy once.
 */
public class FirstPacketLoader {
    public static boolean sFirstOpen = false;

    private final H5GameActivity activity;
    private boolean loaded;
    private String url;
    private byte[] body;
    private String mimeType;

    public FirstPacketLoader(H5GameActivity activity) {
        this.activity = activity;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(final String url, final WebViewController controller) {
        this.url = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = HttpClientManager.getInstance().getClient()
                        .newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody responseBody = response.body();
                    if (response.isSuccessful() && responseBody != null) {
                        MediaType type = responseBody.contentType();
                        mimeType = type == null ? "text/html" : type.type() + "/" + type.subtype();
                        body = responseBody.bytes();
                    }
                } catch (Exception e) {
                    LogDispatcher.error("gamesdk_firstpacket", "load " + url, e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        if (!activity.isFinishing()) {
                            controller.loadUrl(url);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The fetched start page for its own URL, handed out once; null otherwise.
     */
    public WebResourceResponse shouldInterceptRequest(String requestUrl) {
        if (body == null || !requestUrl.equals(url)) {
            return null;
        }
        WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(body));
        body = null;
        return response;
    }
}
