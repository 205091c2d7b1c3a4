/*
 * Makes a ViewPager take the height of one child: after the normal measure it re-measures the
 * child whose index equals getCurrentItem() and swaps in a height from computeHeight, while the
 * page listener forces a new measure whenever the selection changes.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.cmgame.log.LogDispatcher;

public class CmAutofitViewPager extends ViewPager {
    public CmAutofitViewPager(Context context) {
        this(context, null);
    }

    public CmAutofitViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Without this, the height would stay that of the previously selected child until
                // something else requested layout.
                CmAutofitViewPager.this.requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogDispatcher.debug("gamesdk_Autofit", "onMeasure");
        View childAt = getChildAt(getCurrentItem());
        // With no child at that index, e.g. before the adapter has added pages, the size from
        // super.onMeasure stands.
        if (childAt != null) {
            // The child gets the pager's own specs, so under UNSPECIFIED it reports its natural
            // height.
            childAt.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), computeHeight(heightMeasureSpec, childAt));
        }
    }

    private int computeHeight(int heightMeasureSpec, View view) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY keeps the parent's size. AT_MOST caps the child: child 800 with limit 600 gives
        // 600. UNSPECIFIED uses the child height.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int measuredHeight = view != null ? view.getMeasuredHeight() : 0;
        return mode == MeasureSpec.AT_MOST ? Math.min(measuredHeight, size) : measuredHeight;
    }
}
