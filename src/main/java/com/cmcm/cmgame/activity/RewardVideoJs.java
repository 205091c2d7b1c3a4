/*
 * Exposes ad and reporting calls to an H5 game page through the inner RewardVideoJsInterface, each
 * forwarding to the hosting H5GameActivity for banners, reward videos and interaction ads.
 * reportData picks a reporter by a substring of the event name. Before sending, it fills in
 * query-string fields the page left out, using values read from the activity, the network state
 * and the SDK version.
 */
package com.cmcm.cmgame.activity;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.AdErrorReporter;
import com.cmcm.cmgame.report.GameTimeReporter;
import com.cmcm.cmgame.report.StatsReporter;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.NetworkUtils2;

public class RewardVideoJs {
    private H5GameActivity activity;

    public RewardVideoJs(H5GameActivity activity) {
        this.activity = activity;
    }

    public class RewardVideoJsInterface {

        @JavascriptInterface
        public void setRewardVideoADId(String id) {
        }

        @JavascriptInterface
        public void setBannerAdId(String id) {
            // The id argument is not passed to the activity.
            activity.loadBanner();
        }

        @JavascriptInterface
        public void startRewardVideo() {
            LogDispatcher.debug("gamesdk_Reward", "startRewardVideo");
            // Checked before anything is posted, so an offline device gets a short toast and no ad
            // is requested.
            if (!NetworkUtils2.isNetworkActive(activity)) {
                Toast.makeText(activity, R.string.cmgame_sdk_net_error_text, Toast.LENGTH_SHORT).show();
                return;
            }
            // Bridge calls arrive off the UI thread, so showing the ad is posted to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showRewardAd();
                }
            });
        }

        @JavascriptInterface
        public void setInteractionPosId(String id) {
            LogDispatcher.debug("gamesdk_Reward", "setInteractionPosId");
            activity.setupInteractionAd();
        }

        @JavascriptInterface
        public void showInteractionAd() {
            activity.showInteraction();
        }

        @JavascriptInterface
        public void Log(String msg) {
            LogDispatcher.debug("gamesdk_Reward", "Log and msg: " + msg);
        }

        @JavascriptInterface
        public void reportData(String event, String msg) {
            // Both strings must be non-empty. Events matching none of the three substrings below
            // are dropped.
            if (event.isEmpty() || msg.isEmpty()) {
                return;
            }

            // Branches are tested in order, so an event containing several markers goes to the
            // first match. For example, msg 'score=9' becomes
            // 'score=9&uptime2=<seconds>&network=<type>&game_ver=&sdk_ver=<ver>&gamename=<name>&game_type=<type>&x5=1'
            // when X5 is not used.
            if (event.contains("_game_h5_wujin")) {// _game_h5_wujin 数据上报
                String data = msg;
                // A key counts as present only if it starts the string or follows an '&';
                // otherwise it is appended with a leading '&'. uptime2 is in whole seconds since
                // the epoch.
                if (!data.contains("&uptime2=") && !data.startsWith("uptime2=")) {
                    data += "&uptime2=" + System.currentTimeMillis() / 1000;
                }
                if (!data.contains("&network=") && !data.startsWith("network=")) {
                    data += "&network=" + NetworkUtils2.getNetworkType(GlobalConfig.getContext());
                }
                if (!data.contains("&game_ver=") && !data.startsWith("game_ver=")) {
                    // game_ver is always added with an empty value.
                    data += "&game_ver=";
                }
                if (!data.contains("&sdk_ver=") && !data.startsWith("sdk_ver=")) {
                    data += "&sdk_ver=";
                    data += GameSdk.getVersion();
                }
                if (!data.contains("&gamename=") && !data.startsWith("gamename=")) {
                    data += "&gamename=";
                    data += activity.getGameName();
                }

                if (!data.contains("&game_type=") && !data.startsWith("game_type=")) {
                    data += "&game_type=";
                    data += activity.getGameType();
                }

                // Appended without a presence check, unlike the fields above.
                data += getX5Param();

                GameTimeReporter reporter = new GameTimeReporter();
                reporter.send(data);
            } else if (event.contains("_gametime")) {//游戏时长上报
                // Only network, game_ver and x5 are added here; for example, 'dur=30' becomes
                // 'dur=30&network=<type>&game_ver=&x5=2' when X5 is used.
                String data = msg;
                if (!data.contains("&network=") && !data.startsWith("network=")) {
                    data += "&network=" + NetworkUtils2.getNetworkType(GlobalConfig.getContext());
                }
                if (!data.contains("&game_ver=") && !data.startsWith("game_ver=")) {
                    data += "&game_ver=";
                }
                data += getX5Param();

                StatsReporter reporter = new StatsReporter();
                reporter.send(data);
            } else if (event.contains("_business_h5game_errmsg")) {
                // 小游戏错误信息上报
                String data = msg;
                // Error reports get uptime2 and network only, with no x5, SDK or game fields.
                if (!data.contains("&uptime2=") && !data.startsWith("uptime2=")) {
                    data += "&uptime2=" + System.currentTimeMillis() / 1000;
                }
                if (!data.contains("&network=") && !data.startsWith("network=")) {
                    data += "&network=" + NetworkUtils2.getNetworkType(GlobalConfig.getContext());
                }
                AdErrorReporter adErrorReporter = new AdErrorReporter();
                adErrorReporter.send(data);
            }
        }

        /**
         * 获取 X5 内核参数
         *
         * @return 使用 X5 时为 &x5=2，否则为 &x5=1
         */
        private String getX5Param() {
            // Reads the activity's X5 usage at call time, so each report reflects the current
            // state.
            int params = activity.isX5Used() ? 2 : 1;
            return "&x5=" + params;
        }

        @JavascriptInterface
        public void showBanner() {
            LogDispatcher.debug("gamesdk_Reward", "showBanner");
            activity.showBanner();
        }

        @JavascriptInterface
        public void hideBanner() {
            LogDispatcher.debug("gamesdk_Reward", "hideBanner");
            // Hiding is done by pausing the activity's ad.
            activity.pauseAd();
        }

        @JavascriptInterface
        public void setGameName(String gameName) {
            activity.setGameName(gameName);
            // Runs after the name is stored, so the page's finish sees the new value.
            activity.finishIfBackground(gameName);
        }
    }
}
