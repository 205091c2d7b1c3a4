/*
 * Shows every game from the SDK in a single three-column grid, with spacing taken from dimension
 * resources. The list is read once, during construction, and only a non-empty list is handed to
 * GameGridAdapter. Construction also starts a native card ad load. Scrolling is forwarded to
 * HomeTracker while the view is attached.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cmcm.cmgame.activity.NativeCardAdManager;
import com.cmcm.cmgame.gamedata.GameGridAdapter;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeTracker;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.GlobalConfig;
import com.cmcm.cmgame.utils.GridSpaceDecoration;

import java.util.List;

/**
 * 展示游戏全部列表，包含图标、游戏标题
 */
public class GameInfoView extends RecyclerView {

    /**
     * Column count shared by the layout manager and the spacing decoration so that the gaps match
     * the columns.
     */
    public static final int GRID_SPAN_COUNT = 3;
    private GameGridAdapter adapter = new GameGridAdapter();

    public GameInfoView(@NonNull Context context) {
        super(context);
        init();
    }

    public GameInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int windowFocusCount = 0;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && getVisibility() == View.VISIBLE) {
            // Only the first four visible focus gains report; the last argument here is 2, where
            // the classify views pass 0.
            if (++windowFocusCount < 5) {
                new ReportEvent().report("", "", 1, (short) 0, (short) 0, 2);
            }
        }
    }

    private void init() {
        initViews();
        loadGameList();
        NativeCardAdManager.getInstance().loadAd();
    }

    private void initViews() {
        setupRecyclerView();
    }

    private void loadGameList() {
        List<GameInfo> data = GameSdk.getGameInfoList();
        // A null or empty list leaves the adapter without games; only a debug line is logged.
        if (data != null && data.size() != 0) {
            LogDispatcher.debug("gamesdk_GameData", "#1 data size =>" + data.size());
            adapter.setGames(data);
        } else {
            LogDispatcher.debug("gamesdk_GameData", "#1 data invalid");
        }
    }

    private void setupRecyclerView() {
        setLayoutManager(new GridLayoutManager(GlobalConfig.getContext(), GRID_SPAN_COUNT));
        setNestedScrollingEnabled(false);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.cmgame_sdk_gamelist_line_spacing);
        int itemWidthPixels = getResources().getDimensionPixelSize(R.dimen.cmgame_sdk_gamelist_item_width);
        // Spacing and item width from resources are passed with the column count to
        // GridSpaceDecoration.
        addItemDecoration(new GridSpaceDecoration(spacingInPixels, itemWidthPixels, GRID_SPAN_COUNT));
        setAdapter(adapter);
        // Added during construction, before attach; onAttachedToWindow removes it and adds it
        // again so that only one registration remains.
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach removes the listener and clears the shared HomeTracker state.
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        HomeTracker.getInstance().clear();
        super.onDetachedFromWindow();
    }

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            HomeTracker.getInstance().onScrollChanged();
        }
    };
}
