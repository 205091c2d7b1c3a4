/*
 * Shows one game category as a three-column grid backed by GameListAdapter, rebuilt by
 * refreshGameList from the SDK's game list and a tab descriptor. Attaching registers a local
 * "action_refresh_game_list" receiver and a scroll listener that feeds HomeTracker. The receiver
 * re-runs refreshGameList for the tab whose index is stored in the view tag. Detaching removes
 * both, along with the resort receiver. When a category sorts by last play, a
 * "cmgamesdk_notifychange" receiver asks the adapter to resort. setGameUISettingInfo must come
 * before refreshGameList for the title size and color to apply.
 */
package com.cmcm.cmgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cmcm.cmgame.gamedata.GameClassifyManager;
import com.cmcm.cmgame.gamedata.GameListAdapter;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;
import com.cmcm.cmgame.home.HomeTracker;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.AdReporter;
import com.cmcm.cmgame.utils.GlobalConfig;

import java.util.List;

/**
 * 展示游戏分类全部列表，包含图标、游戏分类标题
 */
public class GameInfoClassifyView extends RecyclerView {

    private GameListAdapter adapter = new GameListAdapter();
    private BroadcastReceiver notifyChangeReceiver;
    private BroadcastReceiver refreshReceiver;
    /**
     * Set once the first delayed layout pass after a refresh has notified the AdProvider; later
     * refreshes of this view never notify again.
     */
    private boolean callbackDone = false;
    private GameUISettingInfo gameUISettingInfo;

    public GameInfoClassifyView(@NonNull Context context) {
        super(context);
        init();
    }

    public GameInfoClassifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameInfoClassifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Counts focus gains while visible; only the first four trigger a report.
     */
    private int windowFocusCount;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && getVisibility() == View.VISIBLE) {
            // Pre-increment: gains 1 through 4 report, while the fifth makes the count 5 and is
            // skipped, as are all later ones.
            if (++windowFocusCount < 5) {
                new ReportEvent().report("", "", 1, (short) 0, (short) 0, 0);
            }
        }
    }

    private void init() {
        setupLayout();
    }

    private void setupLayout() {
        // With nested scrolling off, this list does not dispatch nested scroll events to a
        // scrolling parent.
        setNestedScrollingEnabled(false);
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        this.setLayoutManager(manager);
        this.setItemAnimator(new DefaultItemAnimator());
        // With three spans, a full-width item sits alone on its row while other items pack three
        // per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 1 and 3 take the whole row
                return adapter.getItemViewType(position) == 1 ? 3
                        : (adapter.getItemViewType(position) == 3 ? 3 : 1);
            }
        });
        this.setAdapter(adapter);
    }

    /**
     * Builds the category with GameClassifyManager and hands it to the adapter. If the SDK has no
     * game list yet, it returns after applying title styling but before the adapter update and the
     * delayed layout.
     */
    public void refreshGameList(CmGameClassifyTabInfo gameClassifyTabInfo) {
        // Reset on each rebuild, as the resort receiver also does.
        refreshCount = 0;
        if (gameUISettingInfo != null) {
            adapter.setTitleTextSize(gameUISettingInfo.getCategoryTitleSize());
            // A color of -1 leaves the adapter's title color untouched.
            if (gameUISettingInfo.getCategoryTitleColor() != -1) {
                adapter.setTitleTextColor(gameUISettingInfo.getCategoryTitleColor());
            }
        }
        List<GameInfo> data = GameSdk.getGameInfoList();
        if (data == null) {
            return;
        }

        GameClassifyManager manager = new GameClassifyManager().build(data, gameClassifyTabInfo);
        if (manager != null) {
            adapter.updateGameList(manager);
            // The resort receiver is registered only for categories sorted by last play;
            // registerNotifyReceiver drops any earlier one first, so repeated refreshes do not
            // stack receivers.
            if (manager.isSortLastPlay()) {
                registerNotifyReceiver();
            }
        }
        // After 200 ms, requests a layout, then reports the first refresh of this view to the
        // configured AdProvider, if there is one.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                if (!callbackDone) {
                    callbackDone = true;

                    AdProvider adProvider = GlobalConfig.getAdProvider();
                    LogDispatcher.info("gamesdk_classify",
                            "refreshGameList requestLayout callback is empty: " + (adProvider == null));
                    if (adProvider != null) {
                        adProvider.onGameListRefreshed();
                    }
                }
            }
        }, 200);
    }

    /**
     * The view tag holds this view's tab index. A missing tag means 0, a non-Integer tag fails the
     * cast and the refresh is skipped, and an index past the end of the tab list is ignored.
     */
    private void refreshCurrentTab() {
        List<CmGameClassifyTabInfo> data = GameSdk.getGameClassifyTabsData();
        int index = 0;
        try {
            index = getTag() != null ? (Integer) getTag() : 0;
        } catch (Exception e) {
            return;
        }
        if (data != null && data.size() > index) {
            refreshGameList(data.get(index));
        }
    }

    private int refreshCount;

    private void registerNotifyReceiver() {
        unregisterNotifyReceiver();
        // A "cmgamesdk_notifychange" broadcast schedules a resort of the current list rather than
        // a full rebuild.
        notifyChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adapter.scheduleSortGameList();
                refreshCount = 0;
            }
        };
        // Without a global context, the receiver object is created but not registered.
        if (GlobalConfig.getContext() != null) {
            IntentFilter intentFilter = new IntentFilter("cmgamesdk_notifychange");
            LocalBroadcastManager.getInstance(GlobalConfig.getContext()).registerReceiver(notifyChangeReceiver, intentFilter);
        }

    }

    /**
     * Registered on each attach and removed on detach, so refresh broadcasts reach this view only
     * while it is attached.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshCurrentTab();
            }
        };
        IntentFilter intentFilter = new IntentFilter("action_refresh_game_list");
        LocalBroadcastManager.getInstance(GlobalConfig.getContext()).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(GlobalConfig.getContext()).unregisterReceiver(refreshReceiver);
        }
    }

    private void unregisterNotifyReceiver() {
        if (notifyChangeReceiver != null && GlobalConfig.getContext() != null) {
            LocalBroadcastManager.getInstance(GlobalConfig.getContext()).unregisterReceiver(notifyChangeReceiver);
            notifyChangeReceiver = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerRefreshReceiver();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Teardown mirrors attach and also releases AdReporter and clears the shared HomeTracker
        // state.
        unregisterNotifyReceiver();
        unregisterRefreshReceiver();
        AdReporter.release();
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        HomeTracker.getInstance().clear();
        super.onDetachedFromWindow();
    }

    /**
     * Forwards every scroll in the window's view tree to the HomeTracker singleton.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            HomeTracker.getInstance().onScrollChanged();
        }
    };

    /**
     * Read by the next refreshGameList for the category title size and color.
     */
    public void setGameUISettingInfo(GameUISettingInfo gameUISettingInfo) {
        this.gameUISettingInfo = gameUISettingInfo;
    }
}
