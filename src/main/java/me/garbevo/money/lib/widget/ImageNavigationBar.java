/*
 * Wraps a `ViewPager`, inflated from a layout, together with a row of dot indicators. Setting an
 * adapter builds one dot per page and highlights the first. The bar registers itself as the
 * pager's page-change listener and forwards every callback to an optional external listener. On
 * page selection it also moves the highlight. Callers should register through this bar's
 * `setOnPageChangeListener`, because replacing the pager's own listener would stop the dot
 * updates.
 */
package me.garbevo.money.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.garbevo.money.R;
import me.garbevo.money.lib.util.DisplayUtils;

public class ImageNavigationBar extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager.OnPageChangeListener externalPageChangeListener;
    /**
     * Always this bar itself, exposed through `getDefaultPageChangeListener`.
     */
    private ViewPager.OnPageChangeListener defaultPageChangeListener;
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private Context context;

    public ImageNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public ImageNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        final View viewPagerContainer = LayoutInflater.from(context).inflate(R.layout.view_pager_with_indicator, null);
        viewPager = (ViewPager) viewPagerContainer.findViewById(R.id.view_pager);
        defaultPageChangeListener = this;
        viewPager.setOnPageChangeListener(this);
        indicatorContainer = (LinearLayout) viewPagerContainer.findViewById(R.id.view_pager_indicator_container);
        selectedDrawable = this.context.getResources().getDrawable(R.drawable.circle_indicator_seleted);
        unselectedDrawable = this.context.getResources().getDrawable(R.drawable.circle_indicator_unselected);
        addView(viewPagerContainer);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ViewPager.OnPageChangeListener getDefaultPageChangeListener() {
        return defaultPageChangeListener;
    }

    public void setViewPagerPadding(int padding) {
        // The argument is in dp and is converted to pixels; the same value pads all four sides.
        padding = DisplayUtils.dip2px(context, padding);
        viewPager.setPadding(padding, padding, padding, padding);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stored here; callbacks reach it through this bar's forwarding methods.
        externalPageChangeListener = listener;
    }

    public void setImageViewPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Dots are built only here, so they match the adapter's count at the moment it is set.
        updateIndicators();
    }

    private void updateIndicators() {
        if (null != viewPager.getAdapter()) {
            // Clears earlier dots so setting a second adapter does not duplicate them.
            indicatorContainer.removeAllViews();
            final int length = viewPager.getAdapter().getCount();
            for (int i = 0; i < length; i++) {
                View view = new View(context);
                // Each dot is a 10 dp square with 3 dp margins on both sides, leaving 6 dp between
                // neighbours.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10));
                layoutParams.leftMargin = DisplayUtils.dip2px(context, 3);
                layoutParams.rightMargin = DisplayUtils.dip2px(context, 3);
                view.setLayoutParams(layoutParams);
                indicatorContainer.addView(view);
            }
            // Dots get their backgrounds only through `highlightIndicator`, starting with the
            // first page selected.
            highlightIndicator(0);
        }
    }

    private void highlightIndicator(int index) {
        final int count = indicatorContainer.getChildCount();
        // An index past the last dot, for example with zero dots, leaves every dot unchanged; a
        // negative index marks all dots unselected.
        if (index <= count - 1) {
            for (int i = 0; i < count; i++) {
                indicatorContainer.getChildAt(i).setBackgroundDrawable(i == index ? selectedDrawable : unselectedDrawable);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (null != externalPageChangeListener) {
            externalPageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (null != externalPageChangeListener) {
            externalPageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (null != externalPageChangeListener) {
            externalPageChangeListener.onPageSelected(arg0);
        }
        // The external listener runs before the highlight moves.
        highlightIndicator(arg0);
    }
}
