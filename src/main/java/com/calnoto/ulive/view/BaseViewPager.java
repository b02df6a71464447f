/*
 * ViewPager whose swiping is switched by slidingEnable, which starts false.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager,对父类的onTouchEvent()和onInterceptTouchEvent()进行重写。
 * 这个自定义的ViewPager则根据是否可滑动状态做出相应处理。
 */
public class BaseViewPager extends ViewPager {
	private boolean slidingEnable;// 可滑动状态

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * While sliding is disabled, touches are consumed without paging, and interception is refused
	 * so child views still get their touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (slidingEnable) {
			return super.onTouchEvent(ev);
		} else {
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (slidingEnable) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}
}
