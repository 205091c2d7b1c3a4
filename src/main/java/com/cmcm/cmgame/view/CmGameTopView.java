package com.cmcm.cmgame.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A floating view the host app may lay over the game page; it sees the page's touches through its
 * touch handler.
 */
public class CmGameTopView extends FrameLayout {
    private TouchHandler touchHandler;

    public CmGameTopView(Context context) {
        super(context);
    }

    public TouchHandler getTouchHandler() {
        return touchHandler;
    }

    public void setTouchHandler(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public interface TouchHandler {
        void handleTouchEvent(MotionEvent event);
    }
}
