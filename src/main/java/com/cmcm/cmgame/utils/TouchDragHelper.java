/*
 * Lets a view be dragged inside another view's bounds. bindDrag installs a DragTouchListener using
 * the platform touch slop; DOWN records the touch point, MOVE beyond the slop repositions the view
 * through layout() clamped to the bounds view's edges, and UP after a move turns that position
 * into FrameLayout margins. Every event is also passed to the optional DragListener.
 */
package com.cmcm.cmgame.utils;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.cmcm.cmgame.view.touch.DragListener;

public class TouchDragHelper {

    private static class DragTouchListener implements View.OnTouchListener {
        /**
         * Last clamped position from MOVE, in the dragged view's parent coordinates; UP copies
         * left and top into the margins.
         */
        private int downBottom;
        private float downX = 0.0f;
        private float downY = 0.0f;
        private int downLeft;
        private int downRight;
        private int downTop;
        private boolean moved;
        private DragListener listener;
        private View targetView;
        private int touchSlop;

        DragTouchListener(View boundsView, int slop) {
            targetView = boundsView;
            touchSlop = slop;
        }

        void setTouchListener(DragListener dragListener) {
            listener = dragListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // getAction() is unmasked, so pointer events fall to default.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        // Requires the view's parent to use FrameLayout.LayoutParams; any other
                        // type throws ClassCastException here.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = downLeft;
                        layoutParams.topMargin = downTop;
                        // Turns the layout() position into margins with Gravity.START;
                        // otherwise the next layout pass would move the view back.
                        layoutParams.gravity = Gravity.START;
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        view.setLayoutParams(layoutParams);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getX is relative to the view, which moves with each layout(), so this is the
                    // step since the last repositioning and is added to the current getLeft. With
                    // downX 50 and left 100, a finger at local 70 gives x 20 and left 120; the
                    // next event measures from 120.
                    float x = motionEvent.getX() - downX;
                    float y = motionEvent.getY() - downY;
                    // Steps below the slop on both axes are skipped without resetting downX, so
                    // movement accumulates and the view follows in jumps of at least touchSlop
                    // pixels.
                    if (!(Math.abs(x) >= ((float) touchSlop)) && !(Math.abs(y) >= ((float) touchSlop))) {
                        break;
                    } else {
                        downLeft = (int) (x + ((float) view.getLeft()));
                        downRight = downLeft + view.getWidth();
                        downTop = (int) (((float) view.getTop()) + y);
                        downBottom = downTop + view.getHeight();
                        // Keep the dragged view inside the bounds view
                        int left = targetView.getLeft();
                        int right = targetView.getRight();
                        int top = targetView.getTop();
                        int bottom = targetView.getBottom();
                        if (downLeft < left) {
                            downLeft = left;
                            downRight = view.getWidth() + downLeft;
                        }
                        // Checked after the left clamp, so a view wider than the bounds ends up
                        // aligned to the right edge with its left past the bounds' left.
                        if (downRight > right) {
                            downRight = right;
                            downLeft = right - view.getWidth();
                        }
                        if (downTop < top) {
                            downTop = top;
                            downBottom = view.getHeight() + downTop;
                        }
                        if (downBottom > bottom) {
                            downTop = bottom - view.getHeight();
                            downBottom = bottom;
                        }
                        view.layout(downLeft, downTop, downRight, downBottom);
                        moved = true;
                        break;
                    }
                default:
                    break;
            }
            if (listener != null) {
                listener.onDrag(motionEvent);
            }
            // True after a drag consumes the remaining events, so the view's own onTouchEvent
            // misses UP and no click fires; a plain tap returns false throughout and clicks
            // normally.
            return moved;
        }
    }

    /**
     * Replaces any OnTouchListener already on the view.
     */
    public static void bindDrag(View view, View boundsView, DragListener dragListener) {
        DragTouchListener dragTouchListener = new DragTouchListener(boundsView, ViewConfiguration.get(view.getContext()).getScaledTouchSlop());
        dragTouchListener.setTouchListener(dragListener);
        view.setOnTouchListener(dragTouchListener);
    }
}
