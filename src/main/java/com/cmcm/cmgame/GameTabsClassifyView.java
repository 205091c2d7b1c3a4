/*
 * A vertical container that inflates a tab strip and a view pager from one layout into itself and
 * keeps references to both. Like the other game views, it reports only its first four focus gains
 * while visible. setGameUISettingInfo stores the settings object it is given.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.view.CmAutofitViewPager;
import com.cmcm.cmgame.view.tablayout.CmSlidingTabLayout;

/**
 * 展示游戏分类Tab及其列表
 */
public class GameTabsClassifyView extends LinearLayout {
    private CmAutofitViewPager viewPager;
    private CmSlidingTabLayout tabLayout;
    private GameUISettingInfo gameUISettingInfo;

    public GameTabsClassifyView(Context context) {
        super(context);
        init(context);
    }

    public GameTabsClassifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameTabsClassifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int windowFocusCount;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && getVisibility() == View.VISIBLE) {
            // The fifth and later visible focus gains are not reported.
            if (++windowFocusCount < 5) {
                new ReportEvent().report("", "", 1, (short) 0, (short) 0, 0);
            }
        }
    }

    private void init(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        // Orientation is set before inflating so that the inflated children stack vertically.
        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as root attaches the layout's children to it, so the returned view is
        // this container and the lookups search its children.
        View tabsView = inflater.inflate(R.layout.cmgame_sdk_classify_tabs_layout, this);
        tabLayout = tabsView.findViewById(R.id.cmgame_sdk_gameClassifyTabLayoutTitle);
        viewPager = tabsView.findViewById(R.id.cmgame_sdk_gameClassifyViewPager);
    }

    public void setGameUISettingInfo(GameUISettingInfo gameUISettingInfo) {
        this.gameUISettingInfo = gameUISettingInfo;
    }
}
