/*
 * Stretches a chosen child view as the finger drags downward and animates it back when the finger
 * lifts. `dispatchTouchEvent` records the view's geometry on down and sets its layout height on
 * each move, using `DampHeightCalculator`, which gives half the finger travel. On up it starts a
 * `Scroller` animation that `computeScroll` then plays frame by frame. A pull-down listener fires
 * at most once after the stretch passes a threshold, and fires again only after
 * `resetPullListenerState`. Until `setDampView` is called, every touch goes straight to the plain
 * `ScrollView` handling.
 */
package me.garbevo.money.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 提供弹性滑动效果的滑动视图 
 */
public class DampScrollView extends ScrollView {

	private static final int 							RECOVER_DURATION 			 = 600;

	/**
	 * Stretch in pixels past the initial bottom that triggers the listener; because the calculator
	 * halves finger travel, the finger must move about 500 px down.
	 */
	private static final int                            DAMP_PULL_LISTENER_DY        = 250;

	// 弹起时间和高度变化
	private static final int 							DAMP_MAX_DY 				 = 350;

	// 记录点击位置
	float 												downX;
	float 												downY;

	float 												touchX;
	float 												touchY;

	// 初始尺寸

	int 												initialLeft;
	int 												initialBottom;

	/**
	 * The recovery animation ends with the view's bottom at this value.
	 */
	private int                                         initialHeight;

	/**
	 * Set on up and cleared on move; `computeScroll` writes layout params only while it is true.
	 */
	private boolean 									released;

	private Scroller 									scroller;


	private DampHeightCalculator 						dampHeightCalculator;

	private OnDampPullDownRefreshListener               pullDownListener;
	/**
	 * Stays true after the first notification until `resetPullListenerState` clears it, so later
	 * stretches stay silent.
	 */
	private boolean                                     pullListenerNotified         = false;

	private View 										dampView;

	public DampScrollView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public DampScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public DampScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
	}

	public void setDampView(View view) {
		dampView = view;
	}

	public void setOnDampPullDownRefreshListener(OnDampPullDownRefreshListener pullDownListener) {
		this.pullDownListener = pullDownListener;
	}

	public void resetPullListenerState() {
		pullListenerNotified = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While a recovery animation is still running, touches skip the stretching so a new drag
		// cannot fight the animation.
		if (dampView == null || !scroller.isFinished()) {
			return super.dispatchTouchEvent(event);
		}

		int action = event.getAction();

		touchX = event.getX();
		touchY = event.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN:

			initialLeft = dampView.getLeft();
			initialBottom = dampView.getBottom();
			initialHeight = dampView.getHeight();

			downX = touchX;
			downY = touchY;

			// A fresh calculator per gesture anchors the stretch at this down event's bottom.
			dampHeightCalculator = new DampHeightCalculator(this, initialLeft,
					initialBottom);

			break;

		case MotionEvent.ACTION_UP:

			released = true;

			// Animates from the current left and bottom to x 0 and y `initialHeight` over 600 ms,
			// e.g. bottom 500 with `initialHeight` 300 gives a dy of -200.
			scroller.startScroll(dampView.getLeft(), dampView.getBottom(), 0
					- dampView.getLeft(), initialHeight - dampView.getBottom(),
					RECOVER_DURATION);

			invalidate();

			break;

		case MotionEvent.ACTION_MOVE:

			// Stretches only while the view is shown and its top has not moved above its parent's
			// top.
			if (dampView.isShown() && dampView.getTop() >= 0) {

				if (dampHeightCalculator != null) {

					// Example: `initialBottom` 300 and a finger 400 px below the down point give
					// 300 + 200 = 500.
					int newHeight = dampHeightCalculator.calculateHeight(touchY - downY);

					// Heights outside this range are ignored and the last set height stays, e.g.
					// an upward drag, or a finger more than 700 px down (stretch over 350).
					if (newHeight >= initialBottom
							&& newHeight <= initialBottom + DAMP_MAX_DY) {
                        // 超过阈值时只通知一次下拉刷新
                        if (newHeight >= initialBottom + DAMP_PULL_LISTENER_DY && pullDownListener != null && !pullListenerNotified) {
                            pullDownListener.onPullDownRefresh();
                            pullListenerNotified = true;
                        }
						ViewGroup.LayoutParams layoutParams = dampView
								.getLayoutParams();
						layoutParams.height = newHeight;
						dampView.setLayoutParams(layoutParams);

					}
				}
				released = false;
			}

			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public void computeScroll() {

		if (dampView == null) {
			return;
		}

		// Returns false once the animation has finished, so no frames are laid out between
		// gestures.
		if (!scroller.computeScrollOffset()) {
			return;
		}

		int nextWidth = scroller.getCurrX();
		int nextHeight = scroller.getCurrY();

		// Places the view at the top-left with the animated bottom; `invalidate` below asks for
		// another frame so this method runs again.
		dampView.layout(0, 0, nextWidth + dampView.getWidth(), nextHeight);

		invalidate();

		if (!scroller.isFinished()) {

			if (released) {

				// This compares the absolute height, not the stretch, with DAMP_MAX_DY. While the
				// animation runs, layout params are only rewritten while the height is above 350.
				if (nextHeight > DAMP_MAX_DY) {
					ViewGroup.LayoutParams layoutParams = dampView.getLayoutParams();
					layoutParams.height = nextHeight;
					dampView.setLayoutParams(layoutParams);
				}
			}
		} else if (released) {
			// The final frame always writes the recovered height into the layout params.
			ViewGroup.LayoutParams layoutParams = dampView.getLayoutParams();
			layoutParams.height = nextHeight;
			dampView.setLayoutParams(layoutParams);
		}
	}

	/** The damped height: the view grows by half the finger's way down. */
	static class DampHeightCalculator {
		private final int initialBottom;

		DampHeightCalculator(DampScrollView view, int initialLeft, int initialBottom) {
			this.initialBottom = initialBottom;
		}

		/**
		 * A negative `dy` shrinks the result; the cast truncates toward zero, e.g. dy 5 gives +2
		 * and dy -5 gives -2.
		 */
		int calculateHeight(float dy) {
			return initialBottom + (int) (dy / 2);
		}
	}
}
