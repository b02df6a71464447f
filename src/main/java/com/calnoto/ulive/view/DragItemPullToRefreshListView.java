/*
 * Adds nothing to PullToRefreshListView except setting the inherited TAG to this class's simple
 * name in each constructor.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DragItem加上PullToRefresh
 */
public class DragItemPullToRefreshListView extends PullToRefreshListView{
	
	public DragItemPullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// TAG is assigned after super returns, so any use of TAG inside the parent constructor
		// still sees its earlier value.
		TAG = DragItemPullToRefreshListView.class.getSimpleName();
		
	}

	public DragItemPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TAG = DragItemPullToRefreshListView.class.getSimpleName();
		
	}

	public DragItemPullToRefreshListView(Context context) {
		super(context);
		TAG = DragItemPullToRefreshListView.class.getSimpleName();
		
	}

}
