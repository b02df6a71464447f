package com.calnoto.ulive.widget.kankan.adapter;

import android.content.Context;

import java.util.List;

/**
 * 以列表为数据的滚轮adapter，每项显示toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private List<T> items;

	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, 0);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items.get(index).toString();
	}
}
