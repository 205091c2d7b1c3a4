/*
 * Acts as an invisible placeholder that, once attachToActivity is called, replaces itself in its
 * parent with the inflated game category layout. Constructor XML attributes are read into a
 * GameUISettingInfo, which is passed on to the category list and the header. After the swap,
 * setVisibility is forwarded to the content through a weak reference. A network receiver lives
 * while the content is attached and re-requests SDK data once connectivity returns after being
 * down. Two static flags are shared by all instances: the last network state and whether the
 * interstitial was tried.
 */
package com.cmcm.cmgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cmcm.cmgame.ad.GameListInteractionAd;
import com.cmcm.cmgame.activity.NativeCardAdManager;
import com.cmcm.cmgame.gamedata.AdIdProvider;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.ReportClient;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DeviceInfo;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.NetworkUtils2;
import com.cmcm.cmgame.view.CmGameHeaderView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 游戏展示主入口View
 */
public class GameView extends View {

    private LayoutInflater inflater;
    private GameUISettingInfo gameUISettingInfo = new GameUISettingInfo();
    /**
     * Set by attachToActivity; while it is null, setVisibility does nothing.
     */
    private WeakReference<View> contentRef;
    private BroadcastReceiver networkReceiver;
    /**
     * True when the content's detach removed the receiver, so the next attach registers it again;
     * a receiver that removed itself after the network returned stays removed.
     */
    private boolean receiverPausedByDetach;
    /**
     * Null until the first connectivity broadcast is received; shared by all instances.
     */
    private static Boolean lastNetworkState;
    /**
     * Static, so the interstitial is attempted at most once per process across all GameView
     * instances.
     */
    private static boolean interAdShown;

    public GameView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final int tabTitleTextNotSelectedColor = Color.parseColor("#FF222222");
        // The default category title size is 13dp converted to pixels.
        final float tabTitleTextSize = DeviceInfo.dip2px(getContext(), 13f);
        final int tabIndicatorColor = Color.parseColor("#FF009AFF");
        final float tabIndicatorHeight = DeviceInfo.dip2px(getContext(), 3f);
        final float tabIndicatorCornerRadius = DeviceInfo.dip2px(getContext(), 1.5f);
        final int tabTitleTextSelectedColor = Color.parseColor("#009AFF");
        final int tabTitleTextNotSelectColor = Color.parseColor("#999999");

        // Each attribute falls back to the default computed above. The background defaults to -1,
        // which attachToActivity treats as no background.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameView, defStyleAttr, 0);
        gameUISettingInfo.setCategoryTitleSize(typedArray.getDimension(R.styleable.GameView_cmgame_category_title_text_size, tabTitleTextSize));
        gameUISettingInfo.setCategoryTitleColor(typedArray.getColor(R.styleable.GameView_cmgame_category_title_text_color, tabTitleTextNotSelectedColor));
        gameUISettingInfo.setBackground(typedArray.getResourceId(R.styleable.GameView_cmgame_view_background, -1));
        gameUISettingInfo.setTabIndicatorColor(typedArray.getColor(R.styleable.GameView_cmgame_tab_indicator_color, tabIndicatorColor));
        gameUISettingInfo.setTabIndicatorHeight(typedArray.getDimension(R.styleable.GameView_cmgame_tab_indicator_height, tabIndicatorHeight));
        gameUISettingInfo.setTabIndicatorCornerRadius(typedArray.getDimension(R.styleable.GameView_cmgame_tab_indicator_cornerRadius, tabIndicatorCornerRadius));
        gameUISettingInfo.setTabTitleTextSelectColor(typedArray.getColor(R.styleable.GameView_cmgame_tab_title_text_select_color, tabTitleTextSelectedColor));
        gameUISettingInfo.setTabTitleTextNotSelectColor(typedArray.getColor(R.styleable.GameView_cmgame_tab_title_text_not_select_color, tabTitleTextNotSelectColor));
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The placeholder always measures 0x0, whether or not it has been swapped out.
        setMeasuredDimension(0, 0);
    }

    private void replaceInParent(View view, ViewGroup viewParent) {
        int index = viewParent.indexOfChild(this);
        // Removing without requesting layout, then adding at the same index, puts the content
        // exactly where the placeholder was. With no placeholder params, the content keeps the
        // params it was inflated with or gets the parent's defaults.
        viewParent.removeViewInLayout(this);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            viewParent.addView(view, index, layoutParams);
        } else {
            viewParent.addView(view, index);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Does not call super. Before attachToActivity nothing happens; after it, the content's
        // visibility changes, and if the content has been garbage-collected an
        // IllegalStateException is thrown.
        if (contentRef != null) {
            View view = contentRef.get();
            if (view != null) {
                view.setVisibility(visibility);
            } else {
                throw new IllegalStateException("setVisibility called on un-referenced view");
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        /* do nothing */
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        /* do nothing */
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNetworkReceiver();
    }

    /**
     * 展示游戏GameView
     *
     * @param activity 当前Activity作为参数
     */
    public void attachToActivity(Activity activity) {
        // The interstitial is tried before any check, so it runs even if the parent check throws
        // or the tab data is empty.
        showInterstitialAd(activity);
        ViewParent viewParent = getParent();
        // The placeholder must already sit in a ViewGroup, because the swap needs that parent.
        if (!(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("GameView must have a non-null ViewGroup viewParent");
        }
        GameSdk.initCmGameAccount();
        long startTime = SystemClock.uptimeMillis();
        List<CmGameClassifyTabInfo> data = GameSdk.getGameClassifyTabsData();
        // With no category tabs, it reports and returns, leaving the placeholder in place and
        // contentRef null.
        if (data == null || data.isEmpty()) {
            LogDispatcher.error("gamesdk_GameView", "inflate game data is null");
            new ReportClient().report(5, 2, "请求到的数据为空");
            return;
        }
        LogDispatcher.debug("gamesdk_GameView", "#2 data size => " + data.size() + ", cal time " + (SystemClock.uptimeMillis() - startTime));
        int inflateResId = R.layout.cmgame_sdk_game_classify_view;
        ViewGroup viewContainer = (ViewGroup) viewParent;
        View view = inflateView(inflateResId, viewContainer);
        GameInfoClassifyView gameInfoClassifyView = view.findViewById(R.id.cmgame_sdk_gameInfoClassifyView);
        gameUISettingInfo.setAutoHeight(true);
        if (gameInfoClassifyView != null) {
            gameInfoClassifyView.setGameUISettingInfo(gameUISettingInfo);
            // Only the first tab's category is shown in this layout.
            gameInfoClassifyView.refreshGameList(data.get(0));
            gameInfoClassifyView.setNestedScrollingEnabled(false);
        }
        CmGameHeaderView headerView = view.findViewById(R.id.cmgame_sdk_header_view);
        // The header is shown and configured only when the final flag is set; otherwise it is
        // removed from the inflated layout.
        if (GlobalConfig.getFlagFinal()) {
            headerView.setup(activity, data);
            headerView.setVisibility(View.VISIBLE);
            headerView.setGameUISettingInfo(gameUISettingInfo);
        } else {
            ((ViewGroup) view).removeView(headerView);
        }
        if (gameUISettingInfo.getBackground() != -1) {
            view.setBackgroundResource(gameUISettingInfo.getBackground());
        }
        // Padding set on the placeholder carries over to the content.
        view.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // The swap must come before registerNetworkReceiver. If the placeholder was attached,
        // removing it runs its onDetachedFromWindow, which unregisters any receiver.
        replaceInParent(view, viewContainer);
        contentRef = new WeakReference<>(view);
        NativeCardAdManager.getInstance().loadAd();
        registerNetworkReceiver();
        // Pauses the network receiver while the content is off-window and restores it on reattach,
        // but only if a receiver was active at detach.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (receiverPausedByDetach) {
                    receiverPausedByDetach = false;
                    registerNetworkReceiver();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (networkReceiver != null) {
                    receiverPausedByDetach = true;
                    unregisterNetworkReceiver();
                }
            }
        });
    }

    /**
     * Guarded by the static flag, then gated by the remote switch (default true) and a non-empty
     * ad id.
     */
    private void showInterstitialAd(Activity activity) {
        if (!interAdShown) {
            interAdShown = true;
            String adId = AdIdProvider.getGameListExpressInteractionId();
            boolean adSwitch = ConfigUtils.getConfig("",
                    "game_list_interad_switch", true, boolean.class);
            if (adSwitch && !TextUtils.isEmpty(adId)) {
                new GameListInteractionAd(activity).loadAd(adId);
            }
        }
    }

    private View inflateView(int resId, ViewGroup viewContainer) {
        LayoutInflater inflater = this.inflater != null ? this.inflater : LayoutInflater.from(getContext());
        // Inflated without attaching so that replaceInParent can insert it at the placeholder's
        // index.
        return inflater.inflate(resId, viewContainer, false);
    }

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    boolean netValid = NetworkUtils2.isNetworkAvailable(context);
                    LogDispatcher.debug("gamesdk_GameView", "onReceive action: " + action + " isNetworkAvailable: " + netValid);
                    // The first broadcast seeds the state. For example, a first broadcast while
                    // offline sets false and keeps listening; a later online broadcast sees false,
                    // requests data with true, records true and unregisters. If the first
                    // broadcast is already online, the state becomes true, no request is made, and
                    // the receiver unregisters.
                    if (lastNetworkState == null) {
                        lastNetworkState = netValid;
                    }
                    if (netValid) {
                        if (!lastNetworkState) {
                            GameSdk.requestNetworkData(true);
                            lastNetworkState = true;
                        }
                        // Any broadcast with a working network ends listening, whether or not a
                        // request was made.
                        unregisterNetworkReceiver();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the view's context, so it must be unregistered with that same context, as
        // unregisterNetworkReceiver does.
        getContext().registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            LogDispatcher.debug("gamesdk_GameView", "unregisterNetworkChangeReceiver");
            // Clearing the field makes repeat calls no-ops and tells the attach listener that no
            // receiver is active.
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

}
