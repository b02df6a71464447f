/*
 * Works as a ListView that measures itself tall enough to show every row, for use inside a parent
 * that scrolls, such as a ScrollView.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义listview
 */
public class CustomListView extends ListView{
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 处理ScrollView与ListView共存问题：按最大高度测量，展开全部条目
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		// The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
		// AT_MOST with this cap makes the list sum the heights of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);  
		super.onMeasure(widthMeasureSpec, expandSpec);  
	}  
}
