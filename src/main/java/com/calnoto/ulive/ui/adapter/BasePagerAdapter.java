/*
 * Supplies the ViewPager with one page per list item, using the page View itself as the page key.
 * getCount and getItem read the list that was passed in, not a copy. isViewFromObject and
 * destroyItem both rely on the object a subclass returns being that View.
 */
package com.calnoto.ulive.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 基础PagerAdapter：每页一个数据项，子类在instantiateItem中创建页面View并作为key返回。
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> dataSet;

	public BasePagerAdapter(Context context, List<T> dataSet) {
		this.context = context;
		this.dataSet = dataSet;
	}

	public T getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works only because instantiateItem returns the page View as the key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast fails if a subclass returns a key that is not the View.
		container.removeView((View) object);
	}
}
