package com.calnoto.ulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面的左侧菜单与右侧内容。第一个子View是菜单（宽度取其布局宽度），第二个是内容（占满整个宽度），
 * 两者并排，通过滚动本身显示菜单或内容。初始显示内容。
 */
public class SlidingLayout extends ViewGroup {
	private boolean leftLayoutVisible;

	public SlidingLayout(Context context) {
		super(context);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		View content = getChildAt(1);
		int menuWidth = menu.getMeasuredWidth();
		menu.layout(0, 0, menuWidth, b - t);
		content.layout(menuWidth, 0, menuWidth + r - l, b - t);
		scrollTo(leftLayoutVisible ? 0 : menuWidth, 0);
	}

	public boolean isLeftLayoutVisible() {
		return leftLayoutVisible;
	}

	/** 显示左侧菜单 */
	public void scrollToLeftLayout() {
		leftLayoutVisible = true;
		scrollTo(0, 0);
	}

	/** 隐藏菜单，显示右侧内容 */
	public void scrollToRightLayout() {
		leftLayoutVisible = false;
		scrollTo(getChildAt(0).getMeasuredWidth(), 0);
	}
}
