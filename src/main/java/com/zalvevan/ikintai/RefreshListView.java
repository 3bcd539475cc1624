/*
 * Keeps the header and footer out of sight by giving each a negative top padding equal to its own
 * measured height, then shrinks that padding to reveal them. Touch moves feed the header's
 * three-step state, while onScroll records the first visible row and whether the last row is
 * shown. onScrollStateChanged reads those values when scrolling stops. The owner's listener gets
 * onDownPullRefresh or onLoadingMore and must call the matching hide method to reset the state.
 */
package com.zalvevan.ikintai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down from its top and loads more when scrolled to its
 * end. The header and footer stay hidden above and below the rows until then; the listener's
 * owner hides them again with hideHeaderView and hideFooterView when its work is done.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * PULL_DOWN holds while less than the whole header is dragged into view, RELEASE once all of
	 * it is, and REFRESHING from the finger's lift until hideHeaderView.
	 */
	private static final int PULL_DOWN = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	/** The pull needed, in pixels per pixel of padding: a finger moves twice as far as the header. */
	private static final int RATIO = 2;

	private final LinearLayout headerView;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	private final int headerHeight;
	private final LinearLayout footerView;
	private final int footerHeight;

	private OnRefreshListener listener;
	private int headerState = PULL_DOWN;
	private boolean loadingMore;
	/**
	 * -1 marks a gesture with no start point yet; a MOVE that arrives without a DOWN seen here
	 * takes its own Y as the start.
	 */
	private float downY = -1;
	private int firstVisible;
	private boolean atEnd;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, pad, 0, pad);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerView.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setText(R.string.chat_pull_to_refresh);
		headerText.setPadding(pad, 0, pad, 0);
		headerView.addView(headerText);
		// Measuring with zero specs (unspecified) gives the natural height, both 12dp pads
		// included, so a top padding of minus that height slides the header fully above the list.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, pad, 0, pad);
		footerView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView footerText = new TextView(context);
		footerText.setText(R.string.chat_loading_more);
		footerText.setPadding(pad, 0, pad, 0);
		footerView.addView(footerText);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			// The cast applies to the difference before the integer division: a 100 px drag gives
			// pulled 50, which with a 60 px header sets padding -10 and stays PULL_DOWN; 120 px
			// gives 60, padding 0 and RELEASE.
			int pulled = (int) (ev.getY() - downY) / RATIO;
			// Returning true consumes the move, so the list does not scroll while the header is
			// dragged; this only happens at the top row and not during a refresh.
			if (headerState != REFRESHING && firstVisible == 0 && pulled > 0) {
				headerView.setPadding(0, pulled - headerHeight, 0, 0);
				setHeaderState(pulled >= headerHeight ? RELEASE : PULL_DOWN);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// A REFRESHING header is left alone here, so it stays pinned open until the owner
			// calls hideHeaderView.
			if (headerState == RELEASE) {
				headerView.setPadding(0, 0, 0, 0);
				setHeaderState(REFRESHING);
				if (listener != null) {
					listener.onDownPullRefresh();
				}
			} else if (headerState == PULL_DOWN) {
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setText(state == REFRESHING ? R.string.chat_refreshing
				: state == RELEASE ? R.string.chat_release_to_refresh : R.string.chat_pull_to_refresh);
	}

	/** Ends a refresh: the header goes back out of sight. */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		setHeaderState(PULL_DOWN);
	}

	/** Ends a load of more rows: the footer goes back out of sight. */
	public void hideFooterView() {
		footerView.setPadding(0, -footerHeight, 0, 0);
		loadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// loadingMore blocks a second request until hideFooterView clears it, however often the
		// list settles at its end.
		if (scrollState == SCROLL_STATE_IDLE && atEnd && !loadingMore && listener != null) {
			loadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			// getCount includes the header and footer, so selecting the last position scrolls the
			// newly opened footer into view.
			setSelection(getCount() - 1);
			listener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		// Example: first 10, 5 visible, 15 in all gives true; a list with nothing in it never
		// counts as at its end.
		atEnd = firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0;
	}
}
