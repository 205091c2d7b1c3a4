package me.garbevo.money.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import me.garbevo.money.bean.AppInfo;
import me.garbevo.money.network.ApiService;
import me.garbevo.money.network.OkHttpApiService;

import okhttp3.Response;

/** The older name of {@link AppInfo2}, plus a blocking fetch of the app's config. */
public class AppConfigLoader extends AppInfo2 {

    /** GET 5.0/app.getInfo and its payload as AppInfo. Must not run on the main thread. */
    public static AppInfo getAppConfigInfo() throws Exception {
        try (Response response = new OkHttpApiService().get(ApiService.URI_APP_GETINFO)) {
            String payload = new JSONObject(response.body().string()).getString("payload");
            return new Gson().fromJson(payload, AppInfo.class);
        }
    }
}
