/*
 * Loads and shows reward videos through TTAdSdk, and posts encrypted ad and game events to the
 * backend. reportEvent serialises each event to JSON, encrypts it and posts it on an IO thread. If
 * the parsed response carries reward-video settings, onInitRewardVideo starts loading a video. The
 * usual path is handleRewardRequest, then showRewardVideo, then loadRewardVideo, then
 * onRewardVideoCached, which plays the video. rewardVideoAd, adCached, adType, adId and the
 * progress bar's visibility are the state these steps share. qubaoAdReport hooks CmGameSdk game
 * callbacks into the same reporting.
 */
package me.garbevo.money.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.cmgame.AdProvider;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.ImageCallback;
import com.cmcm.cmgame.Logger;
import com.cmcm.cmgame.NetworkProvider;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import me.garbevo.money.QKApplication;
import me.garbevo.money.bean.AdReportBean;
import me.garbevo.money.network.ApiService;
import me.garbevo.money.network.OkHttpApiService;
import me.garbevo.money.service.EncryptionFactory;
import me.garbevo.money.service.IDataEncryption;

import okhttp3.Response;

public class RewardAdManager implements RewardVideoCallback {


    /**
     * Event ids used by reportEvent's log switch: 1 load succeeded, 2 load or playback failed, 3
     * shown and playing, 4 clicked, 5 closed, 6 reward callback.
     */
    public static final int EVENT_ID_AD_CLICK = 4;
    public static final int EVENT_ID_AD_REWARD = 6;
    private static final String TAG = "e";
    public static final int EVENT_ID_GETAD_SUCCESSFUL = 1;
    public static final int EVENT_ID_AD_PLAY = 3;
    public static final int EVENT_ID_GETAD_ERROR = 2;
    public static final int AD_TYPE_ADHUB = 1;
    public static final int AD_TYPE_CSJ = 3;//穿山甲广告类型
    public static final int AD_TYPE_JL = 1;//穿山甲激励广告类型
    public static final int AD_TYPE_JILI = 1;
    public static final int AD_TYPE_KP = 2;//穿山甲开屏广告类型
    public static final int AD_TYPE_CP = 4;//穿山甲插屏广告类型
    public static final int AD_TYPE_GDT = 5;//广点通 广告平台
    public static final int AD_TYPE = 1;
    public static final int EVENT_ID_AD_CLOSE = 5;
    /**
     * Static, so every instance shares it; the game-click callback in qubaoAdReport overwrites it
     * with the id of the last game started.
     */
    private static String gameId = "";
    private ApiService apiClient;
    private IDataEncryption encrypter;
    /**
     * Set by the constructor, by setEnabled and by handleRewardRequest (always to true there);
     * read only through isEnabled.
     */
    private boolean enabled = false;
    private boolean loadFlag,reserveFlag;
    /**
     * Starts at 1 and is overwritten by handleRewardRequest and loadRewardVideo; reloads in
     * showRewardVideo pass it back in unchanged.
     */
    private int adType = 1;
    /**
     * May be null, so every access is guarded. When it is visible, a user is waiting, and
     * onRewardVideoCached plays the video as soon as it is cached.
     */
    private ProgressBar progressBar;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * True only between onRewardVideoCached and the next show; loadRewardVideo and each show reset
     * it so a played ad is never shown twice.
     */
    private boolean adCached = false;//缓存
    /**
     * Ad slot code id, set by handleRewardRequest or by a report response of type 3; reused for
     * every reload.
     */
    private String adId;
    /**
     * Cast to Activity whenever a video is shown, so the show paths need an Activity here.
     */
    private Context context;
    public static final int AD_TYPE_HF = 3;

    /**
     * Only stores its arguments; nothing loads until showRewardVideo, handleRewardRequest or a
     * report response asks for it.
     */
    public RewardAdManager(Context context, ProgressBar progressBar, boolean enabled) {
        this.progressBar = progressBar;
        this.context = context;
        this.enabled = enabled;
    }

    /**
     * One disabled manager with no progress bar serves all five callbacks. List-ready, game-start
     * and play-time are reported as events 14, 15 and 16 with advertiser 3. Play time itself is
     * not sent. Ad actions and exit info are only logged. A video that a report response triggers
     * here is loaded but not played automatically, because there is no progress bar to be visible.
     */
    public static void qubaoAdReport(Context context) {
        RewardAdManager manager = new RewardAdManager(context, null, false);
        CmGameSdk.setGameListReadyCallback(new AdProvider() {
            @Override
            public void onGameListRefreshed() {
                Log.e("CmGameSdk", "onGameListReady");
                manager.reportEvent(3, 1, 14, "onGameListReady");
            }
        });

        CmGameSdk.setGameClickCallback(new ImageCallback() {
            @Override
            public void onGameStart(String gameName, String gameId) {
                RewardAdManager.gameId = gameId;
                manager.reportEvent(3, 1, 15, gameId);
            }
        });

        CmGameSdk.setGamePlayTimeCallback(new Logger() {
            @Override
            public void onGamePlayTime(String gameName, int time) {
                manager.reportEvent(3, 1, 16, gameName);
            }
        });

        CmGameSdk.setGameAdCallback(new NetworkProvider() {
            @Override
            public void onGameAdAction(String gameName, int adType, int adAction) {

                Log.d("CmGameSdk", "onGameAdAction：" + gameName);

            }
        });

        CmGameSdk.setGameExitInfoCallback(new GameCallback() {
            @Override
            public void onGameData(String exitInfo) {
                Log.d("CmGameSdk", "gameExitInfoCallback：" + exitInfo);
            }
        });

    }


    @Override
    public void onInitRewardVideo(AdReportBean.InitRewardVideoVo param) {
        if (param.getType() == 3) {

            adId = param.getId();
            loadRewardVideo(adType, adId);

        }
    }

    // 定义埋点事件的方法
    public void reportEvent(int ad_vertiser,int ad_type, int event_id, String event_value) {
        // Logs the event, then sends it whatever event_id it carries.
        Log.e("adReport","ad_vertiser："+ad_vertiser+" ad_type："+ad_type+" event_id："+event_id+ " event_value："+event_value);
        // This switch only logs. An advertiser value of 1 gets the first label, and any other
        // value gets the second. Ids outside 1–6, such as the 12–16 sent for game events, skip the
        // switch but are still posted.
        switch (event_id) {
            case EVENT_ID_GETAD_SUCCESSFUL:
                Log.d("AdHelp", (ad_vertiser == 1 ? "adhub：" : "穿山甲：") + "激励视频物料请求成功，event_id：" + event_id);
                break;

            case EVENT_ID_GETAD_ERROR:
                Log.d("AdHelp", (ad_vertiser == 1 ? "adhub：" : "穿山甲：") + "激励视频物料请求失败event_id：" + event_id);

                break;

            case 3:

                Log.d("AdHelp", (ad_vertiser == 1 ? "adhub：" : "穿山甲：") + "激励视频展现并开始播放视频event_id：" + event_id);
                break;

            case 4:

                Log.d("AdHelp", (ad_vertiser == 1 ? "adhub：" : "穿山甲：") + "激励视频点击event_id：" + event_id);
                break;

            case 5:

                Log.d("AdHelp", (ad_vertiser == 1 ? "adhub：" : "穿山甲：") + "激励视频消失event_id：" + event_id);

                break;


            case 6:
                Log.d("AdHelp", (ad_vertiser == 1 ? "adhub：" : "穿山甲：") + "奖励回调event_id：" + event_id);
                break;


        }
        // Created lazily on the first report and reused by later reports from this instance.
        if (apiClient == null) apiClient = new OkHttpApiService();
        if (encrypter == null) encrypter = EncryptionFactory.createEncrypter("AES");

        Map<String, Object> params = new HashMap<>();

        params.put("ad_vertiser", ad_vertiser);
        params.put("ad_type", 1);
        params.put("ad_event", event_id);
        // The value is wrapped in a one-element array. For example, reportEvent(3, 1, 6,
        // "onRewardVerify") serialises to ad_vertiser 3, ad_type 1, ad_event 6, ad_option_value
        // ["onRewardVerify"], with keys in HashMap order.
        params.put("ad_option_value", new String[]{event_value});
        String json = new Gson().toJson(params);
        Log.d("Json", json);
        // The encrypter's result code is ignored and the encrypted text is posted as-is. The
        // blocking POST runs on the IO scheduler, and the parsed result comes back on the main
        // thread because it may start an ad load. Network and parse errors are only logged.
        encrypter.handle(json, IDataEncryption.HandleType.ENCRYPT, (code, encrypted) ->
                Observable.fromCallable(() -> {
                    Response rb = apiClient.postBody("5.0/report/ad.report", encrypted, ApiService.STREAM);
                    // 返回响应结果
                    Gson gson = new Gson();
                    // The whole body is read as a string before Gson parses it into AdReportBean.
                    return gson.fromJson(rb.body().string(), AdReportBean.class);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                                    //处理返回的结果
                                    if (result.getPayload().getInit_reward_video_v2() != null)
                                        onInitRewardVideo(result.getPayload().getInit_reward_video_v2());
                                }, throwable -> Log.e("err", String.valueOf(throwable.getMessage())))
        );

    }

    /**
     * Builds a fresh TTAdNative on every call. It records the advertiser type and clears adCached
     * so an earlier cached ad cannot be shown for this request.
     */
    public void loadRewardVideo(int advertiserType, String codeId) {
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(QKApplication.getContext());
        adType = advertiserType;
        adCached = false;

        // Asks for two vertical ads at 1080×1920 px with deep links and preloading enabled, using
        // codeId as the slot.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                //图片的期望大小,宽高的单位是px
                 .setImageAcceptedSize(1080, 1920)
                .setUserID("")//用户id
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)//预加载
                .build();
        Log.d(TAG, "CSJ adv code: " + codeId);
        // 设置广告监听器
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("AdHelp", "CSJ：Callback --> onError: " + code + ", " + message);

                // Load failures are reported as event 2 with the SDK's message.
                reportEvent(3, 1, 2, String.valueOf(message));
            }

            // 穿山甲广告加载完成的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 设置广告互动回调
                rewardVideoAd = ad;
                // The listener is attached to each newly loaded ad, so every playback reports its
                // own show, close, error, reward and click events.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // 激励视频广告页展示时调用
                    @Override
                    public void onAdShow() {
                        // The video is now on screen, so the waiting spinner is hidden.
                        if (RewardAdManager.this.progressBar != null) {
                            RewardAdManager.this.progressBar.setVisibility(View.GONE);
                        }
                        reportEvent(3, 1, 3, "onAdShow");
                        Log.d("AdHelp", "CSJ：rewardVideoAd show");
                    }

                    //视频播放完成时回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("AdHelp", "CSJ：rewardVideoAd complete");
                    }

                    //视频播放页关闭时回调
                    @Override
                    public void onAdClose() {
                        reportEvent(3, 1, 5, "onAdClose");
                        Log.d("AdHelp", "CSJ：rewardVideoAd close");
                    }

                    // 视频播放出错时回调
                    @Override
                    public void onVideoError() {
                        // A playback error also hides the spinner and is reported as event 2, the
                        // same id as a load failure.
                        if (RewardAdManager.this.progressBar != null) {
                            RewardAdManager.this.progressBar.setVisibility(View.GONE);
                        }
                        reportEvent(3, 1, 2, "onVideoError");
                        Log.d("AdHelp", "CSJ：rewardVideoAd onVideoError");
                    }

                    // 跳过视频时回调
                    @Override
                    public void onSkippedVideo() {
                        Log.d("AdHelp", "CSJ：onSkippedVideo");
                    }

                    // 奖励验证回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Sent as event 6 whatever rewardVerify, rewardAmount or errorCode hold;
                        // those are only logged.
                        reportEvent(3, 1, 6, "onRewardVerify");
                        Log.d("AdHelp", "CSJ：verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + "code:" + errorCode + "msg:" + errorMsg);

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportEvent(3, 1, 4, "onAdVideoBarClick");
                        Log.d("AdHelp", "CSJ：rewardVideoAd bar click");
                    }
                });

            }

            // Marks the ad ready. If showRewardVideo left the spinner visible, it plays at once
            // and clears the flag; otherwise it waits for the next showRewardVideo call. Event 1
            // is reported in both cases.
            @Override
            public void onRewardVideoCached() {
                adCached = true;
                if (RewardAdManager.this.progressBar != null && RewardAdManager.this.progressBar.getVisibility() == View.VISIBLE) {
                    rewardVideoAd.showRewardVideoAd((Activity) context);
                    adCached = false;
                }
                // 当前广告的加载完成
                reportEvent(3, 1, 1, "onRewardVideoCached");
                Log.d("AdHelp", "CSJ：rewardVideoAd video cached");


            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Three cases. With no ad yet, it loads one and shows the spinner. With a cached ad, it plays
     * it and clears the flag. With an ad that is loaded but not cached, or already played, it
     * reloads and shows the spinner. For example, the first call loads, onRewardVideoCached sees
     * the spinner and plays, and the second call finds adCached false and loads again.
     */
    public void showRewardVideo() {
        if (rewardVideoAd == null) {
            loadRewardVideo(adType, adId);
            if (RewardAdManager.this.progressBar != null) {
                RewardAdManager.this.progressBar.setVisibility(View.VISIBLE);
            }
        } else if (adCached) {
            rewardVideoAd.showRewardVideoAd((Activity) context);
            adCached = false;
        } else {
            loadRewardVideo(adType, adId);
            if (RewardAdManager.this.progressBar != null) {
                RewardAdManager.this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * variableType must be a decimal integer; otherwise Integer.parseInt throws
     * NumberFormatException before any field changes. Type 3 goes to showRewardVideo and 5 to
     * handleAdTypeFive. Any other value only updates enabled, adType and adId.
     */
    public void handleRewardRequest(String variableType, String reward) {
        this.enabled = true;
        int type = Integer.parseInt(variableType);
        this.adType = type;
        this.adId = reward;
        switch (type) {
            case AD_TYPE_CSJ:
                this.showRewardVideo();
                break;

            case AD_TYPE_GDT:
                handleAdTypeFive();
                break;
        }
    }
    
    private void handleAdTypeFive() {
    }

    public void onAdTypeChanged(int adType) {
    }
}
