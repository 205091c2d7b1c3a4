/*
 * Loads and shows rewarded video ads from two ad SDKs, and reports ad and mini-game events to a
 * backend. A caller picks a network with switchAdMode, which routes to the CSJ or GDT show path.
 * Each show path loads first when no ready ad exists, and keeps a cached or loaded flag so one ad
 * is shown only once. SDK callbacks from both networks go to reportAdEvent, which encrypts a JSON
 * payload and posts it off the main thread. When the reply lists network codes, reportAdEvent
 * passes them to onAdRequests to preload those networks. The progress bar is shared UI state:
 * while it is visible a user is waiting, so a CSJ ad that finishes caching then is shown at once.
 */
package me.garbevo.money.splash2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.cmgame.AdProvider;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.HttpHandler;
import com.cmcm.cmgame.ImageCallback;
import com.cmcm.cmgame.Logger;
import com.cmcm.cmgame.NetworkProvider;
import com.google.gson.Gson;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.weltazo.mengplus.common.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import me.garbevo.money.QKApplication;
import me.garbevo.money.bean.AdReportBean;
import me.garbevo.money.http.HttpApi;
import me.garbevo.money.http.OkHttpApi;
import me.garbevo.money.service.IDataEncryption;
import me.garbevo.money.service.EncryptionFactory;
import me.garbevo.money.util.VersionUtil;

import okhttp3.Response;

public class RewardAdManager implements RewardVideoADListener, AdActionListener{
    private static final String TAG = "a";

    /**
     * Advertiser codes. AD_TYPE_CSJ and AD_TYPE_HF share 3, and AD_TYPE_ADHUB, AD_TYPE,
     * AD_TYPE_JILI and AD_TYPE_JL share 1, so a switch on a value cannot tell those apart.
     */
    public static final int AD_TYPE_ADHUB = 1;
    public static final int AD_TYPE_GDT = 5;
    public static final int AD_TYPE_CSJ = 3;
    public static final int AD_TYPE = 1;
    public static final int AD_TYPE_JILI = 1;
    public static final int AD_TYPE_KP = 2;
    public static final int AD_TYPE_CP = 4;
    public static final int AD_TYPE_HF = 3;

    public static final int AD_TYPE_JL = 1;

    /**
     * Event ids 1 to 6 are sent as ad_event and matched by reportAdEvent for its debug log;
     * qubaoAdReport sends 14 to 17, outside this range.
     */
    public static final int EVENT_ID_GETAD_SUCCESSFUL = 1;
    public static final int EVENT_ID_GETAD_ERROR = 2;
    public static final int EVENT_ID_AD_PLAY = 3;
    public static final int EVENT_ID_AD_CLICK= 4;
    public static final int EVENT_ID_AD_CLOSE = 5;
    public static final int EVENT_ID_AD_REWARD= 6;
    /**
     * May be null; visible means a user has asked for a CSJ ad that is still loading.
     */
    private ProgressBar progressBar;


    /**
     * Set by the constructor, setEnabled and switchAdMode; here it is read only through
     * getEnabled.
     */
    private boolean enabled = false;

    private TTRewardVideoAd csjRewardAd;
    private TTAdNative csjAdNative;
    private AdSlot csjAdSlot;
    /**
     * True between the CSJ cache callback and the next show; loadCsjAd clears it.
     */
    private boolean csjVideoCached;
    private boolean rewardGranted;

    private RewardVideoAD gdtRewardAd;
    /**
     * Set by onADLoad and cleared when a load starts or the ad is shown, so each loaded GDT ad is
     * shown once.
     */
    private boolean gdtAdLoaded;

    /**
     * Created lazily on the first report and reused afterwards, together with encrypter.
     */
    private HttpApi httpClient;
    private IDataEncryption encrypter;

    /**
     * Last network code passed in; loadCsjAd reuses it when reloading.
     */
    private int adMode = AD_TYPE_JL;
    /**
     * Must be an Activity for the CSJ show calls, which cast it.
     */
    private Context context;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Static so the game-state callback can tag its reports with the id of the game last started.
     */
    private static String gameId = "";

    public RewardAdManager(Context context, ProgressBar progressBar, boolean enabled) {
        this.progressBar = progressBar;
        this.context = context;
        this.enabled = enabled;
    }

    //游戏事件上报
    public static void qubaoAdReport(Context context) {
        // A manager with no progress bar, used only to send reports through reportAdEvent; every
        // game event goes out with advertiser 3 and an id from 14 to 17.
        RewardAdManager manager = new RewardAdManager(context, null, false);
        CmGameSdk.setGameListReadyCallback(new AdProvider() {
            @Override
            public void onGameListRefreshed() {
                LogUtils.e("CmGameSdk","onGameListReady");
                manager.reportAdEvent(3,AD_TYPE,14,"onGameListReady");
            }
        });

        CmGameSdk.setGameClickCallback(new ImageCallback() {
            @Override
            public void onGameStart(String gameName, String clickedGameId) {
                gameId = clickedGameId;
                manager.reportAdEvent(3,AD_TYPE,15,clickedGameId);
            }
        });

        CmGameSdk.setGameStateCallback(new HttpHandler() {
            @Override
            public void onStateChanged(int state) {
                // Uses the id stored by the click callback, so a state change before any game has
                // started reports an empty id.
                manager.reportAdEvent(3,AD_TYPE,17,gameId+"："+state);
                LogUtils.e("CmGameSdk","gameStateCallback："+state);
            }
        });

        CmGameSdk.setGamePlayTimeCallback(new Logger() {
            @Override
            public void onGamePlayTime(String playedGameId, int playTime) {
                // Only the game id is sent; playTime is not part of the report.
                manager.reportAdEvent(3,AD_TYPE,16,playedGameId);
            }
        });

        // Ad actions and exit info are only logged, not reported.
        CmGameSdk.setGameAdCallback(new NetworkProvider() {
            @Override
            public void onGameAdAction(String adGameId, int adType, int adAction) {
                LogUtils.e("CmGameSdk","onGameAdAction："+adGameId);
            }
        });

        CmGameSdk.setGameExitInfoCallback(new GameCallback() {
            @Override
            public void onGameData(String exitInfo) {
                LogUtils.e("CmGameSdk","gameExitInfoCallback："+exitInfo);
            }
        });
    }

    /**
     * 广告事件上报
     */
    public void reportAdEvent(int adVertiser, int ad_type, int eventId, String eventValue) {
        LogUtils.e("adReport" , "ad_vertiser："+adVertiser+" ad_type："+ad_type+" event_id："+eventId+" event_value："+eventValue);
        // Debug log only: adVertiser 1 gets the first label and any other code the second; event
        // ids outside 1 to 6 are not logged here.
        switch (eventId){
            case EVENT_ID_GETAD_SUCCESSFUL: VersionUtil.d("AdHelp",(adVertiser == AD_TYPE_ADHUB ? "adhub：":"穿山甲：")+"激励视频物料请求成功，event_id："+eventId);break;
            case EVENT_ID_GETAD_ERROR: VersionUtil.d("AdHelp",(adVertiser == AD_TYPE_ADHUB ? "adhub：":"穿山甲：")+"激励视频物料请求失败event_id："+eventId);break;
            case EVENT_ID_AD_PLAY: VersionUtil.d("AdHelp",(adVertiser == AD_TYPE_ADHUB ? "adhub：":"穿山甲：")+"激励视频展现并开始播放视频event_id："+eventId);break;
            case EVENT_ID_AD_CLICK: VersionUtil.d("AdHelp",(adVertiser == AD_TYPE_ADHUB ? "adhub：":"穿山甲：")+"激励视频点击event_id："+eventId);break;
            case EVENT_ID_AD_CLOSE: VersionUtil.d("AdHelp",(adVertiser == AD_TYPE_ADHUB ? "adhub：":"穿山甲：")+"激励视频消失event_id："+eventId);break;
            case EVENT_ID_AD_REWARD: VersionUtil.d("AdHelp",(adVertiser == AD_TYPE_ADHUB ? "adhub：":"穿山甲：")+"奖励回调event_id："+eventId);break;
        }
        // Lazy init means the first report creates the client and the AES encrypter; later calls
        // reuse them.
        if (httpClient == null) {
            httpClient = new OkHttpApi();
        }
        if (encrypter == null) {
            encrypter = EncryptionFactory.createEncrypter("AES"); // AES加密
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("ad_vertiser", adVertiser);
        // ad_type always comes from AD_TYPE, which is 1, whatever ad_type is passed in.
        payload.put("ad_type", AD_TYPE);
        payload.put("ad_event", eventId);
        // The event value goes out as a one-element array, e.g. "onAdShow" becomes ["onAdShow"] in
        // the JSON.
        payload.put("ad_option_value", new String[]{eventValue});
        String json = new Gson().toJson(payload);
        LogUtils.e("Json",json);
        // The post runs inside the encryption callback, so nothing is sent until encryption
        // completes.
        encrypter.handle(json, IDataEncryption.HandleType.ENCRYPT, new IDataEncryption.DataCallBack() {
            @Override
            public void onEncrypted(IDataEncryption.DataCallBack.Result result, final String encrypted) {
                // The network call and JSON parsing run on an io thread; the result comes back on
                // the main thread, where onAdRequests may start ad loads.
                Observable.fromCallable(new Callable<AdReportBean>() {
                    @Override
                    public AdReportBean call() throws Exception {
                        Response response = httpClient.post("5.0/report/ad.report", encrypted, HttpApi.STREAM);
                        return new Gson().fromJson(response.body().string(), AdReportBean.class);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AdReportBean>() {
                            @Override
                            public void accept(AdReportBean adReportBean) {
                                // Only a non-empty init_reward_video list triggers preloading,
                                // e.g. [3] loads a CSJ ad.
                                if (adReportBean.getPayload().getInit_reward_video() != null && !adReportBean.getPayload().getInit_reward_video().isEmpty()){
                                    onAdRequests(adReportBean.getPayload().getInit_reward_video());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable){
                                // Failed posts and parse errors are only logged, with no retry.
                                VersionUtil.d("err",throwable.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Parses a numeric code, e.g. "3" shows CSJ and "5" shows GDT; other numbers only set adMode
     * and enabled, and non-numeric text throws NumberFormatException.
     */
    public void switchAdMode(String adType) {
        enabled = true;
        adMode = Integer.parseInt(adType);
        switch (adMode) {
            case AD_TYPE_CSJ:
                showCsjAd();
                break;
            case AD_TYPE_GDT:
                showGdtAd();
                break;
        }
    }

    /**
     * Starts an asynchronous CSJ load; results arrive through the listener below, which sets
     * csjRewardAd and the cached flag.
     */
    public void loadCsjAd(int adMode) {
        this.adMode = adMode;
        // 1. 重置广告缓存状态
        csjVideoCached = false;

        // 初始化AdSlot
        if (csjAdSlot == null) {
            // The slot and the native client are built once and reused by later loads.
            csjAdSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_CSJ_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdCount(2)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID("")//用户id
                    .setOrientation(TTAdConstant.VERTICAL)//设置横竖屏--竖屏
                    .build();
        }

        // 创建TTAdNative对象
        if (csjAdNative == null) {
            csjAdNative = TTAdSdk.getAdManager().createAdNative(QKApplication.getContext());
        }

        // 加载激励视频广告
        csjAdNative.loadRewardVideoAd(csjAdSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                VersionUtil.d("AdHelp","CSJ：onError："+message);
                reportAdEvent(AD_TYPE_CSJ,AD_TYPE,EVENT_ID_GETAD_ERROR,String.valueOf(message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The listener is attached at load time so that show, click, close, error and
                // reward events are all reported.
                csjRewardAd = ttRewardVideoAd;
                csjRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // Hides the waiting indicator once the video actually appears.
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        reportAdEvent(AD_TYPE_CSJ,AD_TYPE,EVENT_ID_AD_PLAY,"onAdShow");
                        VersionUtil.d("AdHelp","CSJ：rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportAdEvent(AD_TYPE_CSJ,AD_TYPE,EVENT_ID_AD_CLICK,"onAdVideoBarClick");
                        VersionUtil.d("AdHelp","CSJ：rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        reportAdEvent(AD_TYPE_CSJ,AD_TYPE,EVENT_ID_AD_CLOSE,"onAdClose");
                        VersionUtil.d("AdHelp","CSJ：rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        VersionUtil.d("AdHelp","CSJ：rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        reportAdEvent(AD_TYPE_CSJ,AD_TYPE,EVENT_ID_GETAD_ERROR,"onVideoError");
                        VersionUtil.d("AdHelp","CSJ：rewardVideoAd onVideoError");
                    }


                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Reported even when rewardVerify is false; that flag appears only in the
                        // log.
                        reportAdEvent(AD_TYPE_CSJ,AD_TYPE,EVENT_ID_AD_REWARD,"onRewardVerify");
                        VersionUtil.d("AdHelp","CSJ：verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        VersionUtil.d("AdHelp","CSJ：onSkippedVideo");
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // A visible bar means showCsjAd was called before caching finished, so the ad is
                // shown now and the flag is cleared so it is not shown twice.
                csjVideoCached = true;
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    csjRewardAd.showRewardVideoAd((Activity) context);
                    csjVideoCached = false;
                }
                reportAdEvent(AD_TYPE_CSJ,AD_TYPE,EVENT_ID_GETAD_SUCCESSFUL,"onRewardVideoCached");
                VersionUtil.d("AdHelp","CSJ：rewardVideoAd video cached");
            }
        });
    }

    /**
     * On a first call, csjRewardAd is null, so a load starts and the flag is false. The else
     * branch then skips a second load because the ad is still null, and the bar stays visible
     * until the cache callback plays the ad. With a cached ad it plays at once, and the next call
     * reloads.
     */
    public void showCsjAd() {
        if (csjRewardAd == null) {
            loadCsjAd(adMode);
        }
        if (csjVideoCached) {
            csjRewardAd.showRewardVideoAd((Activity) context);
            csjVideoCached = false;
        } else {
            if (csjRewardAd != null)
                loadCsjAd(adMode);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the existing RewardVideoAD and clears gdtAdLoaded before loading, so showGdtAd waits
     * for onADLoad.
     */
    public void loadGdtAd(int adMode) {
        this.adMode = adMode;
        gdtRewardAd = createGdtAd();
        gdtAdLoaded = false;
        gdtRewardAd.loadAD();
    }

    /**
     * Registers this class as the listener, so all GDT callbacks land in the onAD methods below.
     */
    private RewardVideoAD createGdtAd(){
        if (gdtRewardAd == null) {
            RewardVideoAD rewardVideoAD = new RewardVideoAD(context, "YOUR_GDT_POS_ID", this, true);
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setUserId("") //服务器回调的用户 id 字段，设置后会在服务器回调中透传给服务器
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(options);
            return rewardVideoAD;
        }
        return gdtRewardAd;
    }

    /**
     * Unlike the CSJ path, a call without a loaded ad only starts loading and does not show the ad
     * later, so another call is needed after onADLoad.
     */
    private void showGdtAd() {
        if (gdtRewardAd == null || !gdtAdLoaded) {
            loadGdtAd(AD_TYPE_GDT);
            LogUtils.e(TAG,"成功加载广告后再进行广告展示");
        } else {
            gdtRewardAd.checkValidity();
            gdtRewardAd.showAD();
            // Cleared so the next call loads a fresh ad instead of replaying this one.
            gdtAdLoaded = false;
        }
    }

    @Override
    public void onADLoad() {
        gdtAdLoaded = true;
        LogUtils.e(TAG,"onADLoad");
    }

    @Override
    public void onVideoCached() {
        LogUtils.e(TAG,"onVideoCached");
        // Success is reported when the video is cached, not in onADLoad.
        reportAdEvent(AD_TYPE_GDT,AD_TYPE,EVENT_ID_GETAD_SUCCESSFUL,"onVideoCached");

    }

    @Override
    public void onADShow() {
        // Only logged; the play event is reported from onADExpose.
        LogUtils.e(TAG,"onADShow");
    }

    @Override
    public void onADExpose() {
        LogUtils.e(TAG,"onADExpose");
        reportAdEvent(AD_TYPE_GDT,AD_TYPE,EVENT_ID_AD_PLAY,"onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        LogUtils.e(TAG,"onReward");
        reportAdEvent(AD_TYPE_GDT,AD_TYPE,EVENT_ID_AD_REWARD,"onReward");
    }

    @Override
    public void onADClick() {
        LogUtils.e(TAG,"onADClick");
        reportAdEvent(AD_TYPE_GDT,AD_TYPE,EVENT_ID_AD_CLICK,"onADClick");
    }

    @Override
    public void onVideoComplete() {
        LogUtils.e(TAG,"onVideoComplete");
    }

    @Override
    public void onADClose() {
        LogUtils.e(TAG,"onADClose");
        reportAdEvent(AD_TYPE_GDT,AD_TYPE,EVENT_ID_AD_CLOSE,"onADClose");
    }

    @Override
    public void onError(AdError error) {
        // The error code and message are formatted into the reported event value.
        final String message = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
        LogUtils.e(TAG,message);
        // This listener only receives GDT errors, so they are reported under the GDT code.
        reportAdEvent(AD_TYPE_GDT,AD_TYPE,EVENT_ID_GETAD_ERROR,message);

    }

    @Override
    public void onAdRequests(List<Integer> vertsRewardArray) {
        // Each listed code starts one load: 3 loads CSJ with the current adMode, 5 loads GDT, and
        // other codes are skipped. A repeated code restarts that load, e.g. [3,3] starts the CSJ
        // load twice.
        for (int i = 0; i < vertsRewardArray.size(); i++) {
            switch (vertsRewardArray.get(i)) {
                case AD_TYPE_CSJ:
                    loadCsjAd(adMode);
                    break;
                case AD_TYPE_GDT:
                    loadGdtAd(AD_TYPE_GDT);
                    break;
            }
        }
    }

    public void onAdIdle(int duration) {
    }
}
