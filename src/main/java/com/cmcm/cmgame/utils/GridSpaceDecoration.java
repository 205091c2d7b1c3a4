package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spreads fixed-width cells evenly across the grid's width, with the given space between rows.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int itemWidth;
    private final int spanCount;

    public GridSpaceDecoration(int spacing, int itemWidth, int spanCount) {
        this.spacing = spacing;
        this.itemWidth = itemWidth;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int spare = Math.max(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - itemWidth * spanCount, 0);
        int gap = spare / (spanCount + 1);
        outRect.left = gap - column * gap / spanCount;
        outRect.right = (column + 1) * gap / spanCount;
        outRect.top = position < spanCount ? 0 : spacing;
    }
}
