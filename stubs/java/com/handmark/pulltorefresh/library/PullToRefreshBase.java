package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for pull-to-refresh 1.x (its API is not served any more): wraps a refreshable view
 * whose first row is the pull header; a pull down at the top, released past the threshold, calls
 * OnRefreshListener.onRefresh(). The header shows the pull state and the last-updated label.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * These are fixed Croatian texts; the library takes its labels from string resources.
	 */
	static final String PULL_LABEL = "Povucite za osvježavanje";
	static final String RELEASE_LABEL = "Pustite za osvježavanje";
	static final String REFRESHING_LABEL = "Učitavanje...";

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final TextView headerText;
	private final TextView headerSubText;
	private final int touchSlop;
	private final int threshold;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float startY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 12, 0, 12);
		headerText = new TextView(context);
		headerText.setText(PULL_LABEL);
		headerSubText = new TextView(context);
		headerSubText.setVisibility(GONE);
		header.addView(headerText);
		header.addView(headerSubText);
		refreshableView = createRefreshableView(context, header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	/** Makes the refreshable view with the header as its first row. */
	protected abstract T createRefreshableView(Context context, View header);

	/** True when the refreshable view shows its first row from the top. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerSubText.setText(label);
		headerSubText.setVisibility(label == null ? GONE : VISIBLE);
	}

	public void setRefreshing() {
		refreshing = true;
		headerText.setText(REFRESHING_LABEL);
	}

	/**
	 * Only the label is reset, and the header stays as the list's first row, whereas the library
	 * scrolls its header back out of sight.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerText.setText(PULL_LABEL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = !refreshing && isReadyForPull() ? event.getY() : -1;
			return false;
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && startY >= 0 && event.getY() - startY > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (startY < 0)
			return false;
		boolean past = event.getY() - startY >= threshold;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			headerText.setText(past ? RELEASE_LABEL : PULL_LABEL);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			startY = -1;
			if (past && event.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing();
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			} else {
				headerText.setText(PULL_LABEL);
			}
		}
		return true;
	}
}
