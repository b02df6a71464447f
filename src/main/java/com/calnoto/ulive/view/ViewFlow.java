package com.calnoto.ulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向分页：adapter的每个View占一整页，左右拖动翻页，松手时停在拖过一半宽度的那一页。
 * 翻页后通知FlowIndicator（onSwitched），滚动时通知onScrolled。
 */
public class ViewFlow extends ViewGroup {
	private int currentScreen;
	private FlowIndicator indicator;
	private final int touchSlop;
	private float lastX;
	private float downX;
	private boolean dragging;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		currentScreen = 0;
		scrollTo(0, 0);
		if (indicator != null) {
			indicator.onSwitched(getChildAt(0), 0);
		}
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(getChildAt(currentScreen), currentScreen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(maxX, x)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			int screen = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : currentScreen;
			scrollTo(screen * getWidth(), 0);
			if (screen != currentScreen) {
				currentScreen = screen;
				if (indicator != null) {
					indicator.onSwitched(getChildAt(screen), screen);
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null && getWidth() > 0) {
			indicator.onScrolled(currentScreen, h - currentScreen * getWidth(), h, oldh);
		}
	}

	public interface ViewSwitchListener {
		/** 翻到第position页 */
		void onSwitched(View view, int position);
	}
}
