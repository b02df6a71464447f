package com.calnoto.ulive.view.swipelv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calnoto.ulive.view.PullToRefreshListView;

/**
 * 下拉刷新列表，每行向左滑出SwipeMenuCreator创建的菜单。同一时间只有一行打开，点按别的行时关闭。
 * 点击菜单项回调OnMenuItemClickListener(行在adapter中的位置, 菜单, 菜单项序号)，返回false时关闭该行。
 */
public class SwipeMenuListView extends PullToRefreshListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;
	private int swipeSlop;
	private float downX;
	private float downY;
	private int startScroll;
	private boolean swiping;
	private MenuRow touchedRow;
	private MenuRow openRow;

	public SwipeMenuListView(Context context) {
		super(context);
		TAG = SwipeMenuListView.class.getSimpleName();
		swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TAG = SwipeMenuListView.class.getSimpleName();
		swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = swiping;
		if (!trackSwipe(ev)) {
			return super.onTouchEvent(ev);
		}
		if (!wasSwiping) {
			// 横滑开始：让列表自身（点击、下拉）的跟踪结束
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	/** 跟踪横向滑动，返回true表示该事件属于侧滑 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchedRow = view instanceof MenuRow ? (MenuRow) view : null;
			if (openRow != null && openRow != touchedRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && touchedRow != null && Math.abs(dx) > swipeSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				if (swipeListener != null) {
					swipeListener.onSwipeStart(touchedRow.position);
				}
			}
			if (swiping) {
				touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth(), startScroll - (int) dx)), 0);
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			boolean open = touchedRow.getScrollX() > touchedRow.menuWidth() / 2;
			touchedRow.scrollTo(open ? touchedRow.menuWidth() : 0, 0);
			openRow = open ? touchedRow : null;
			if (swipeListener != null) {
				swipeListener.onSwipeEnd(touchedRow.position);
			}
			return true;
		}
		return false;
	}

	/** 一行：内容占满宽度，菜单排在内容右侧，滚动本行露出菜单 */
	private class MenuRow extends ViewGroup {
		int position;
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout menuLayout;

		MenuRow(View content) {
			super(SwipeMenuListView.this.getContext());
			addView(content);
			menuCreator.create(menu);
			menuLayout = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(getContext());
				itemView.setBackgroundDrawable(item.getBackground());
				itemView.setImageDrawable(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuItemClickListener == null
								|| !menuItemClickListener.onMenuItemClick(position, menu, index)) {
							scrollTo(0, 0);
						}
					}
				});
				menuLayout.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(menuLayout);
		}

		int menuWidth() {
			return menuLayout.getMeasuredWidth();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View content = getChildAt(0);
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
			int height = content.getMeasuredHeight();
			menuLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			getChildAt(0).layout(0, 0, width, b - t);
			menuLayout.layout(width, 0, width + menuLayout.getMeasuredWidth(), b - t);
		}
	}

	/** 把原adapter的每行包进MenuRow */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			View old = row == null ? null : row.getChildAt(0);
			View content = adapter.getView(position, old, parent);
			if (row == null) {
				row = new MenuRow(content);
			} else {
				if (content != old) {
					row.removeViewAt(0);
					row.addView(content, 0);
				}
				row.scrollTo(0, 0);
				if (openRow == row) {
					openRow = null;
				}
			}
			row.position = position;
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	public interface OnMenuItemClickListener {
		/** 返回false时关闭菜单 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}
}
