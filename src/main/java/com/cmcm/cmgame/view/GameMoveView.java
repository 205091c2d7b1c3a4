package com.cmcm.cmgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cmgame.utils.TouchDragHelper;

/**
 * Holds the host's floating view over the game page, where the player can drag it about.
 */
public class GameMoveView extends FrameLayout {
    private CmGameTopView topView;

    public GameMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCmGameTopView(CmGameTopView view) {
        topView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TouchDragHelper.bindDrag(view, this, null);
    }

    /**
     * Puts the floating view back at its start: the top right corner.
     */
    public void initPosition() {
        if (topView == null) {
            return;
        }
        LayoutParams params = (LayoutParams) topView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.END;
        params.leftMargin = 0;
        params.topMargin = 0;
        topView.setLayoutParams(params);
    }

    public void destroy() {
        removeAllViews();
        topView = null;
    }
}
