package me.garbevo.money.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;

import me.garbevo.money.http.HttpApi;
import me.garbevo.money.http.OkHttpApi;
import me.garbevo.money.webview.handlers.AppTaskHandler;

/** Reports an opened app task to the backend (5.0/subtask.open) and hands the status it answers back to the page. */
public class AppTaskManager {
    private final Context context;
    private final HttpApi api = new OkHttpApi();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppTaskManager(Context context) {
        this.context = context;
    }

    /** installed is "1" when the app could be opened; status 0 is sent when the report fails. */
    public void startTask(final AppTaskHandler handler, String taskId, String taskType, String packageName, String installed) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("task_id", taskId == null ? "" : taskId);
        params.put("task_type", taskType == null ? "" : taskType);
        params.put("package_name", packageName == null ? "" : packageName);
        params.put("installed", installed);
        BackgroundTasks.performOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    String body = api.postWithParams(HttpApi.URI_APP_REPORT_V2, params, params, HttpApi.STREAM).body().string();
                    status = new JSONObject(body).getJSONObject("payload").optInt("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int result = status;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendStatus(result);
                    }
                });
            }
        });
    }
}
