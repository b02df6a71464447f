/*
 * Builds one TextView tab per adapter page in setViewPager and takes over the pager's page-change
 * listener. That listener records the current page and its swipe fraction and calls invalidate.
 * onDraw then paints an underline, an indicator moving between tabs, and dividers. Colours and
 * heights may change at any time, but setTabNum only affects tabs built afterwards.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.ulive.R;

/**
 * ViewPager上方的标签条：每页一个标签（文字取adapter的getPageTitle），点击标签切换到该页，
 * 底部的指示条随页面滑动。setTabNum指定一屏宽度内放几个标签。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private int tabNum;
	private int currentPosition;
	private float currentPositionOffset;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private ColorStateList textColor;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the strip's width when the tabs are
		// narrower.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw unless this is cleared, and the indicator is drawn there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Defaults are 8 dp, 2 dp and 12 dp. Only the indicator height and the three colours can
		// be set by attribute.
		indicatorHeight = dp(8);
		underlineHeight = dp(2);
		dividerPadding = dp(12);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		a.recycle();
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener set on the pager the same way.
		pager.setOnPageChangeListener(new PageListener());
		currentPosition = pager.getCurrentItem();
		// Clearing first lets a second call rebuild the tabs instead of adding more.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		// A 1080 px screen with tabNum 4 gives tabs 270 px wide. A tabNum of 0 leaves them at
		// wrap_content.
		int width = tabNum > 0 ? getResources().getDisplayMetrics().widthPixels / tabNum : LayoutParams.WRAP_CONTENT;
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			if (textColor != null) {
				tab.setTextColor(textColor);
			}
			// The selected state drives any selector text colour.
			tab.setSelected(i == currentPosition);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		}
	}

	/** 一屏宽度内的标签数，需在setViewPager之前设置 */
	public void setTabNum(int tabNum) {
		this.tabNum = tabNum;
	}

	public void setDividerColorResource(int resId) {
		dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	/** 文字颜色，可以是按选中状态变化的selector */
	public void setTextColorResource(int resId) {
		textColor = getResources().getColorStateList(resId);
		// Existing tabs are recoloured now; tabs built later pick up the stored colour.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Without tabs there is no child for currentPosition, so nothing is drawn.
		if (count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// With tabs at 0-270 and 270-540 and offset 0.25, the bar spans 67.5 to 337.5.
		if (currentPositionOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < count - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			// One-pixel dividers sit at the right edge of every tab but the last, inset by
			// dividerPadding top and bottom.
			canvas.drawRect(x, dividerPadding, x + 1, height - dividerPadding, paint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The position is the left page and the offset is the fraction towards the next one,
			// so onDraw interpolates towards the right.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < tabsContainer.getChildCount(); i++) {
				tabsContainer.getChildAt(i).setSelected(i == position);
			}
			View tab = tabsContainer.getChildAt(position);
			// This centres the tab: a 270 px tab at 810 in a 1080 px strip gives scrollX 405.
			// HorizontalScrollView clamps the value to its range.
			scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			// A swipe in progress keeps its interpolated position; the position jumps only when no
			// offset is recorded.
			if (currentPositionOffset == 0) {
				currentPosition = position;
				invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
