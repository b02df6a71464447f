/*
 * List view with a pull-down header that triggers a refresh and a footer that triggers loading
 * more. The header is hidden by a negative top padding equal to its measured height, and touch
 * moves shrink that offset as the finger drags down. The shared state field decides what a
 * release, a footer click or a stopped scroll may fire. Subclasses build and redraw the header and
 * footer, and callers report finished work through onRefreshComplete or onMoreComplete, which
 * return the state to DONE.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnoto.ulive.ui.adapter.BaseListViewAdapter;

public abstract class BasePullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	protected String TAG = BasePullToRefreshListView.class.getSimpleName();
	protected LayoutInflater inflater;
	protected OnRefreshListener onRefreshListener;
	protected OnMoreListener onMoreListener;
	protected View headView;
	protected View footView;
	protected RotateAnimation turndownAnimation;
	protected RotateAnimation turnupAnimation;
	protected int headerMeasuredHeight;
	protected int originalHeaderPaddingTop;
	/**
	 * Extra pull distance, beyond the full header height, needed before a release refreshes; with
	 * an 80px header the finger must move 100px.
	 */
	protected int headerHeightSlop = 20;
	protected int firstItemIndex;
	protected Context context;
	/**
	 * Raw screen Y where the current pull started, or -1 when no pull is tracked; reset on every
	 * up or cancel.
	 */
	protected int startY = -1;
	/**
	 * DONE is the idle state in which a footer click or scroll to the bottom may load more;
	 * REFRESHING and MORING mark work in progress until the matching complete call.
	 */
	protected PULLSTATE state;
	protected int touchSlop;

	public enum PULLSTATE {
		PULLDOWN_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, DONE, MORING
	}

	/**
	 * Runs during the superclass constructor, so implementations must set headView without relying
	 * on subclass field initializers; leaving it null disables pulling.
	 */
	protected abstract void initHeadView();

	protected abstract void initFootView();

	protected abstract void changeHeaderViewByState();

	protected abstract void changeFooterViewByState(boolean result);

	public BasePullToRefreshListView(Context context) {
		super(context);
		state = PULLSTATE.PULLDOWN_TO_REFRESH;
		init(context);

	}

	public BasePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		state = PULLSTATE.PULLDOWN_TO_REFRESH;
		init(context);

	}

	public BasePullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		state = PULLSTATE.PULLDOWN_TO_REFRESH;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// 箭头向下
		turndownAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		turndownAnimation.setInterpolator(new LinearInterpolator());
		turndownAnimation.setDuration(100);
		turndownAnimation.setFillAfter(true);
		// 箭头向上
		turnupAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		turnupAnimation.setInterpolator(new LinearInterpolator());
		turnupAnimation.setDuration(100);
		turnupAnimation.setFillAfter(true);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		initHeadView();

		if (headView != null) {
			// The header is not laid out yet, so it is measured up front. Padding equal to minus
			// its height pushes it out of sight; e.g. an 80px header gets top padding -80.
			originalHeaderPaddingTop = headView.getPaddingTop();
			measureView(headView);
			headerMeasuredHeight = headView.getMeasuredHeight();
			moveHeaderViewPaddingTop(-1 * headerMeasuredHeight);
			this.addHeaderView(headView);
		}

		initFootView();
		if (footView != null) {
			footView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (state == PULLSTATE.DONE) {
						doMore();
					}
				}
			});

			addFooterView(footView);
		}
		this.setFadingEdgeLength(0);
		this.setOnScrollListener(this);
		changeHeaderViewByState();
	}

	public void onMoreComplete(boolean result) {
		state = PULLSTATE.DONE;
		changeFooterViewByState(result);
	}

	public void onRefreshComplete(boolean result) {
		onRefreshComplete(result, null);
	}

	public void onRefreshComplete(boolean result, String datastamp) {
		state = PULLSTATE.DONE;
		changeHeaderViewByState();
		// A failed refresh also resets the footer through onMoreComplete(false).
		if (!result) {
			onMoreComplete(result);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 停止滚动时若已到底部则加载更多
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling stops with the last position on screen, footer
			// included, and no refresh or load running.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& state == PULLSTATE.DONE) {
				doMore();
			}
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		firstItemIndex = firstVisibleItem;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (headView == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only at the top of the list; otherwise the first move at the top
			// sets startY, so a pull can begin mid-gesture after scrolling back up.
			if (firstItemIndex == 0 && startY == -1) {
				startY = (int) event.getRawY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getRawY();
			if (firstItemIndex == 0 && startY == -1) {
				startY = tempY;
			}
			// deltaY is the downward drag since startY. Without a refresh listener the header
			// never moves.
			if (onRefreshListener != null && startY != -1) {
				int deltaY = tempY - startY;
				switch (state) {
				case PULLDOWN_TO_REFRESH:
					// Dragging past the header height plus slop arms the refresh; dragging back to
					// or above the start point ends the pull as DONE.
					if (deltaY >= (headerMeasuredHeight + headerHeightSlop)
							&& firstItemIndex == 0) {
						state = PULLSTATE.RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					} else if (deltaY <= 0) {
						state = PULLSTATE.DONE;
					}
					break;
				case RELEASE_TO_REFRESH:
					// Dragging back below the threshold disarms; e.g. with an 80px header, a delta
					// of 90 returns to PULLDOWN_TO_REFRESH.
					if (deltaY < (headerMeasuredHeight + headerHeightSlop)
							&& deltaY > 0) {
						state = PULLSTATE.PULLDOWN_TO_REFRESH;
						changeHeaderViewByState();
					} else if (deltaY <= 0) {
						state = PULLSTATE.DONE;
					}
					break;
				case DONE:
					if (deltaY > 0) {
						state = PULLSTATE.PULLDOWN_TO_REFRESH;
					}
					break;
				}

				// Only a pull moves the header: release puts it back only from the pull states, so
				// while refreshing or loading more it stays where that state put it.
				if (deltaY > 0 && state != PULLSTATE.REFRESHING && state != PULLSTATE.MORING) {
					// Padding is deltaY minus the header height: at delta 50 with an 80px header
					// it is -30, so 50px of header shows.
					moveHeaderViewPaddingTop(deltaY + -1 * headerMeasuredHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:  
		case MotionEvent.ACTION_CANCEL:  
			// Release refreshes only if armed. A short pull or an idle drag resets to DONE, and a
			// release during MORING changes nothing.
			if (onRefreshListener != null && state != PULLSTATE.REFRESHING) {
				switch (state) {
				case RELEASE_TO_REFRESH:
					doRefresh();
					break;
				case PULLDOWN_TO_REFRESH:
				case DONE:
					state = PULLSTATE.DONE;
					changeHeaderViewByState();
					break;
				}
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}

	protected void moveHeaderViewPaddingTop(int top) {
		if (headView != null) {
			headView.setPadding(headView.getPaddingLeft(), top,
					headView.getPaddingRight(), headView.getPaddingBottom());
			headView.invalidate();
		}
	}

	public void doRefresh() {
		// State is set before the listener runs, so a listener that calls onRefreshComplete
		// synchronously still ends in DONE.
		state = PULLSTATE.REFRESHING;
		changeHeaderViewByState();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void doMore() {
		state = PULLSTATE.MORING;
		changeFooterViewByState(false);
		if (onMoreListener != null) {
			onMoreListener.onMore();
		}
	}

	public int getItemHeight() {
		// With a header or footer added, getAdapter returns the wrapper around the adapter that was set.
		ListAdapter listAdapter = this.getAdapter();
		// The wrapped or direct adapter must be a BaseListViewAdapter or the cast throws; with no
		// adapter set the height is 0.
		BaseListViewAdapter adapter = (BaseListViewAdapter) (listAdapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() : listAdapter);
		if (null != adapter) {
			return adapter.getItemHeight();
		}
		return 0;
	}

	public void showOrGoneFooter(boolean goneFlag) {
		// footView must be non-null here.
		int visibility = footView.getVisibility();
		int current = goneFlag ? View.GONE : View.VISIBLE;
		if (current != visibility) {
			footView.setVisibility(current);
		}
	}

	public void removeFooterView() {
		this.removeFooterView(footView);
	}

	public void addFooterView() {
		// 避免重复
		if (getFooterViewsCount() == 0) {
			if (footView != null) {
				footView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (state == PULLSTATE.DONE) {
							doMore();
						}
					}
				});

				addFooterView(footView);
			}
		}
	}

	/**
	 * Measures a view that is not attached yet. Missing params count as full width and wrap
	 * height; a positive fixed height is measured exactly, anything else unconstrained.
	 */
	protected void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnMoreListener {
		void onMore();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	public OnRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}

	public OnMoreListener getOnMoreListener() {
		return onMoreListener;
	}
}
