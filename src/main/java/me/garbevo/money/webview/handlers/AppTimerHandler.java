/*
 * Serves bridge messages that set and poll a running-time target for each package. A "start"
 * action stores a TimerEntry with the required running time and tip text in the timers map, keyed
 * by package name. A later "current" action asks AppUsageUtils for that package's running time.
 * Once that time reaches the target, the tip is shown as a long toast and the entry is dropped.
 * Both actions reply through the callback with status 1, the package name and a result code, so
 * "current" can only return 1 after a matching "start".
 */
package me.garbevo.money.webview.handlers;

import android.app.Activity;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.wangdahoo.jsbridge.BaseMessageHandler;
import com.wangdahoo.jsbridge.Callback;
import com.wangdahoo.jsbridge.MessageHandler;

import java.util.HashMap;
import java.util.Map;

import me.garbevo.money.util.AppUsageUtils;
import me.garbevo.money.util.ToastUtil;

import org.json.JSONObject;

// 维护 APP 的运行数据
public class AppTimerHandler extends BaseMessageHandler implements MessageHandler {

    private final String logTag = this.getClass().getSimpleName();
    private static final String ACTION_START = "start";
    private static final String ACTION_CURRENT = "current";
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    /**
     * Holds one pending target per package name. A second start for the same package replaces the
     * earlier entry, and entries leave the map only when checkTimer sees the target met.
     */
    private Map<String, TimerEntry> timers = new HashMap<>();

    public AppTimerHandler(Activity av) {
        this.activity = av;
    }

    @Override
    public void handle(JSONObject data, Callback callback) {
        String action;
        String package_name;
        // When PatchProxy reports the call as supported, the patched code has handled it and this
        // body is skipped. Every method in these handlers opens with the same guard, returning the
        // proxy's result where a value is expected.
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 973, new Class[]{JSONObject.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }

        JSONObject arg = this.getData(data);
        String callbackId = this.getStringValueByField(data, "callbackId");
        action = null;
        package_name = null;
        if (arg.has("pkg_name")) {
            package_name = this.getStringValueByField(arg, "pkg_name");
        }
        if (arg.has("action")) {
            action = this.getStringValueByField(arg, "action");
        }
        // The package name is checked before the action, so a message missing both gets only the
        // pkg_name error.
        if (package_name == null || package_name.equals("")) {
            callback.onCallback(this.respondError(callbackId, "pkg_name 不能为空"));
            return;
        }
        if (action == null || action.equals("")) {
            callback.onCallback(this.respondError(callbackId, "action 不能为空"));
            return;
        }
        if (action.equals(ACTION_START)) {
            // running_time defaults to 0, which makes the first current check succeed if the usage
            // lookup returns 0 or more. A given value is parsed with Long.valueOf, so a
            // non-numeric string throws NumberFormatException out of handle and no reply is sent.
            Long runningTime = Long.valueOf(0L);
            if (arg.has("running_time")) {
                runningTime = Long.valueOf(this.getStringValueByField(arg, "running_time"));
            }
            String tips = "";
            if (arg.has("tips")) {
                tips = this.getStringValueByField(arg, "tips");
            }
            // Unless patched, startTimer always returns 1, so start always replies with result 1.
            callback.onCallback(this.makeResponseWithResults(callbackId, new Object[]{"status", Integer.valueOf(1), "pkg_name", package_name, "result", Integer.valueOf(this.startTimer(package_name, runningTime, tips))}));
        }
        // The two checks are separate ifs, not else-if. An action that matches neither sends no
        // reply at all.
        if (action.equals(ACTION_CURRENT)) {
            callback.onCallback(this.makeResponseWithResults(callbackId, new Object[]{"status", Integer.valueOf(1), "pkg_name", package_name, "result", Integer.valueOf(this.checkTimer(package_name))}));
        }
    }

    private String respondError(String callbackId, String message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackId, message}, this, changeQuickRedirect, false, 974, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Error replies carry status 0 and err_msg instead of the status 1 and result used by
        // success replies.
        return this.makeResponseWithResults(callbackId, new Object[]{"status", Integer.valueOf(0), "err_msg", message});
    }

    private int startTimer(String package_name, Long running_time, String tips) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{package_name, running_time, tips}, this, changeQuickRedirect, false, 975, new Class[]{String.class, Long.class, String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        this.timers.put(package_name, new TimerEntry(package_name, running_time, Long.valueOf(0L), tips));
        return 1;
    }

    // 运行时间已达到要求时提示并移除计时，返回 1；否则返回 0
    private int checkTimer(String package_name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{package_name}, this, changeQuickRedirect, false, 976, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A package with no stored entry, either never started or already reported, yields 0.
        TimerEntry timer = this.timers.get(package_name);
        if (timer == null) {
            return 0;
        }
        // Example: a target of 60 and a reported running time of 75 gives 75 >= 60, so the tip is
        // toasted, the entry removed and 1 returned. The next current call for that package then
        // returns 0. Equality also counts as reached.
        if (AppUsageUtils.getAppRunningTime(package_name) >= timer.getRunningTime()) {
            // The toast is posted through runOnUiThread. The runnable captured timer, so removing
            // the map entry below does not affect the tip it shows.
            this.activity.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 977, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    ToastUtil.showToast(timer.getTips(), Toast.LENGTH_LONG);
                }
            });
            this.timers.remove(package_name);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Holds the target running time and tip text for one package. Only getRunningTime and getTips
     * are read in this handler.
     */
    class TimerEntry {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String pkgName;
        private Long runningTime;
        private String tips;

        public TimerEntry(String pkgName, Long runtime, Long time, String tip) {
            this.pkgName = pkgName;
            this.runningTime = runtime;
            this.tips = tip;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public Long getRunningTime() {
            return this.runningTime;
        }

        public void setRunningTime(Long runningTime) {
            this.runningTime = runningTime;
        }

        public String getTips() {
            return this.tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }


}
