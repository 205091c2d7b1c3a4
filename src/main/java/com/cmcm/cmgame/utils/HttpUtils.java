/*
 * Sends HTTP requests with OkHttp and returns the response text or a Gson-parsed object. postJson
 * and getJson block the calling thread. enqueueRequest runs asynchronously on the shared client
 * from HttpClientManager and reports through HttpCallback. When parameters are given, appendParams
 * joins them onto the URL before the request is built.
 */
package com.cmcm.cmgame.utils;

import android.text.TextUtils;

import com.cmcm.cmgame.log.LogDispatcher;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    public interface HttpCallback {
        void onSuccess(String result);

        void onError(Throwable e);
    }

    /**
     * Content type for JSON request bodies, with a UTF-8 charset.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Blocking call on a fresh OkHttpClient rather than the shared one. When json is empty no body
     * is attached, and Request.Builder then defaults to GET. The body text is returned whatever
     * the status code, or "" when there is no body. IOExceptions propagate to the caller.
     */
    public static String postJson(String url, Map<String, Object> params, String json) throws IOException {
        if (params != null) {
            url = appendParams(params, url);
        }

        LogDispatcher.debug("gamesdk_HttpUtil", "post: url=" + url + " json=" + json);
        OkHttpClient client = new OkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();
        if (!TextUtils.isEmpty(json)) {
            requestBuilder.post(RequestBody.create(JSON_TYPE, json));
        }

        Request request = requestBuilder.url(url).build();

        Response response = client.newCall(request).execute();

        if (response.body() != null) {
            return response.body().string();
        }

        return "";
    }

    /**
     * Same as enqueueRequest with no extra headers.
     */
    public static void enqueuePost(String url, RequestBody requestBody, HttpCallback callback) {
        enqueueRequest(url, null, requestBody, callback);
    }

    /**
     * A null or empty url returns at once and the callback is never called. The callback may be
     * null, and the request still runs. Callback methods run on OkHttp's dispatcher thread, not
     * the main thread.
     */
    public static void enqueueRequest(String url, Headers headers, RequestBody requestBody, final HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (headers != null) {
            // headers() replaces every header set on the builder so far.
            requestBuilder.headers(headers);
        }

        Request request = requestBuilder
                .build();

        HttpClientManager
                .getInstance()
                .getClient()
                .newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status sends onError an IOException that carries the status
                        // message, then logs it and closes the response.
                        if (!response.isSuccessful()) {
                            if (callback != null) {
                                callback.onError(new IOException(response.message()));
                            }

                            LogDispatcher.error("gamesdk_HttpUtil", "failure " + response.message());
                            response.close();
                            return;
                        }

                        // A successful response with no body calls neither onSuccess nor onError.
                        if (callback != null && response.body() != null) {
                            callback.onSuccess(response.body().string());
                        }
                        response.close();

                    }
                });
    }

    /**
     * HttpGet请求
     */
    public static <T> T getJson(String url, Map<String, Object> params, Class<T> clazz) throws IOException {
        // Blocking GET on the shared client. An empty url throws RuntimeException rather than
        // IOException. Returns null when the body is missing or its text is empty. A non-2xx
        // status closes the response and throws, e.g. "Request failed. Http code = 404". Gson may
        // throw on JSON that does not fit clazz.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("Url can not be null.");
        }
        if (params != null) {
            url = appendParams(params, url);
        }

        LogDispatcher.debug("gamesdk_HttpUtil", "get: " + url);
        OkHttpClient client = HttpClientManager.getInstance().getClient();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .addHeader("Content-Type", "application/json")
                .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                String responseBody = body.string();
                LogDispatcher.debug("gamesdk_HttpUtil", "code:" + response.code() + "  url:" + url);
                // The full body is logged only when DebugUtils.isDebug() is true.
                if (DebugUtils.isDebug()) {
                    LogDispatcher.debug("gamesdk_HttpUtil", "responseBody: " + responseBody);
                }
                if (TextUtils.isEmpty(responseBody)) {
                    return null;
                }
                Gson gson = new Gson();
                return gson.fromJson(responseBody, clazz);
            }

        } else {
            response.close();
            throw new RuntimeException("Request failed. Http code = " + response.code());
        }
        return null;
    }

    private static String appendParams(Map<String, Object> params, String url) {
        if (params != null && !params.isEmpty()) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url).append("?");
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                Object value = next.getValue();
                stringBuilder.append(next.getKey()).append("=").append(value);
                if (iterator.hasNext()) {
                    stringBuilder.append("&");
                }
            }

            url = stringBuilder.toString();
            return url;
        } else {
            return url;
        }
    }
}
