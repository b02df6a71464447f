package com.calnoto.ulive.widget.kankan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字adapter。itemResource为TEXT_VIEW_ITEM_RESOURCE时每项是一个TextView，否则从该布局创建，
 * 文字写入id为itemTextResource的TextView（为0时布局本身就是TextView）。
 */
public abstract class AbstractWheelTextAdapter {
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private int textSize = 16;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** 文字大小（sp），只用于TEXT_VIEW_ITEM_RESOURCE创建的TextView */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (itemResource == TEXT_VIEW_ITEM_RESOURCE) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(textSize);
				convertView = text;
			} else {
				convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
			}
		}
		TextView text = (TextView) (itemTextResource == 0 ? convertView : convertView.findViewById(itemTextResource));
		text.setText(getItemText(index));
		return convertView;
	}
}
