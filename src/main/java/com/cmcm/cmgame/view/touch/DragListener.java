package com.cmcm.cmgame.view.touch;

import android.view.MotionEvent;

/**
 * Sees every touch of a view that TouchDragHelper makes draggable.
 */
public interface DragListener {
    void onDrag(MotionEvent event);
}
