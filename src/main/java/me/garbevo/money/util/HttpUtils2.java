/*
 * Blocking HTTP helpers built on OkHttp that return the response body as text. Each call creates a
 * new client and executes synchronously on the calling thread, so callers must be off the main
 * thread. An IOException is printed and turns into an empty string. The HTTP status is not
 * checked, so error responses return their body text like successes.
 */
package me.garbevo.money.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class HttpUtils2
{
    /**
     * Content type for POST bodies; doPost also sends the same value as its Accept header.
     */
    public static final okhttp3.MediaType JSON = okhttp3.MediaType.get("application/json;charset=UTF-8");

    public static String doGet(String url)
    {
        String result = "";
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).get().build();
        okhttp3.Response response = null;
        try
        {
            response = client.newCall(request).execute();
            // The body can be read only once; the text is logged and returned.
            result = response.body().string();
            Log.d("OkHTTP", "result: " + result);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String doPost(@NonNull String url, JSONObject params)
    {
        String result = "";
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        // params is serialized with fastjson's toJSONString, so a null params throws a
        // NullPointerException that the IOException catch does not handle.
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(JSON, params.toJSONString());
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).header("Accept", "application/json;charset=UTF-8").post(requestBody).build();
        try
        {
            result = client.newCall(request).execute().body().string();
            Log.d("OkHTTP", "result: " + result);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
