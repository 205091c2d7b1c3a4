package me.garbevo.money.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garbevo.money.R;

/**
 * Wraps one scrolling child. Pulling it down past its top starts a header refresh, pushing it up
 * past its end a footer refresh; the header line tells the state and the last refresh time.
 */
public class PullToRefreshView extends LinearLayout {
	private TextView headerView;
	private TextView footerView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private CharSequence timeText = "";
	private float downY;
	private boolean refreshing;
	private final int threshold;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void initHeaderRefresh() {
		if (headerView == null) {
			headerView = line();
			addView(headerView, 0);
		}
	}

	public void initFooterRefresh() {
		if (footerView == null) {
			footerView = line();
			footerView.setVisibility(GONE);
			addView(footerView);
		}
	}

	private TextView line() {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setText(R.string.pull_to_refresh);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return false;
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && pulled(event.getY() - downY);
	}

	private boolean pulled(float dy) {
		View content = content();
		if (content == null) {
			return false;
		}
		return dy > 0 ? headerListener != null && !content.canScrollVertically(-1)
				: footerListener != null && !content.canScrollVertically(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && Math.abs(dy) > threshold && pulled(dy)) {
			if (dy > 0) {
				headerRefreshing();
			} else {
				footerRefreshing();
			}
		}
		return true;
	}

	/** Shows the refreshing state and asks the header listener for new data. */
	public void headerRefreshing() {
		refreshing = true;
		if (headerView != null) {
			headerView.setText(R.string.refreshing);
		}
		headerListener.onHeaderRefresh(this);
	}

	public void footerRefreshing() {
		refreshing = true;
		if (footerView != null) {
			footerView.setText(R.string.refreshing);
			footerView.setVisibility(VISIBLE);
		}
		footerListener.onFooterRefresh(this);
	}

	/** Back to idle after a refresh that brought nothing new. */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		if (headerView != null) {
			headerView.setText(timeText.length() == 0 ? getContext().getText(R.string.pull_to_refresh) : timeText);
		}
		if (footerView != null) {
			footerView.setVisibility(GONE);
		}
	}

	/** Back to idle, showing when the shown data was refreshed. */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		timeText = lastUpdated == null ? "" : lastUpdated;
		onHeaderRefreshComplete();
	}
}
