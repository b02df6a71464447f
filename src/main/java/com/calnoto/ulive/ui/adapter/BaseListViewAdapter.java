/*
 * Generic list adapter base that holds the data list, an inflater and optionally the ListView,
 * leaving getView to subclasses. Data is replaced or appended through changeDataSet, and
 * registered load listeners fire from getItem when a chosen position is requested, letting callers
 * react when a given row is reached.
 */
package com.calnoto.ulive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {
	protected String TAG = BaseListViewAdapter.class.getSimpleName();
	protected int itemHeight = 0;
	protected ListView listView;
	protected LayoutInflater inflater;
	protected Context context;
	protected List<T> dataSet;
	protected List<OnAdapterItemsHasLoadedListener> loadedListeners;
	private View prevSelectedView;

	public BaseListViewAdapter(Context context, ListView listView, List<T> dataSet) {
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
		this.dataSet = dataSet;
	}
	
	/**
	 * This constructor leaves listView null, so subclasses using it must not rely on that field.
	 */
	public BaseListViewAdapter(Context context, List<T> dataSet) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.dataSet = dataSet;
	}

	public void changeDataSet(List<T> dataSet, boolean isReplace) {
		// Replace when asked or when there is no list yet; otherwise append, and a null or empty
		// batch returns early without a redraw. Example: 10 items plus a batch of 5 with isReplace
		// false gives 15 and one notifyDataSetChanged.
		if (isReplace || this.dataSet == null){
			this.dataSet = dataSet;
		}else{
			if (dataSet != null && !dataSet.isEmpty())
				this.dataSet.addAll(dataSet);
			else
				return;
		}
		
		notifyDataSetChanged();
	}
	
	public void clearDataSet() {
		this.dataSet.clear();
	}

	public View getPrevSelectedView() {
		return prevSelectedView;
	}

	public void setPrevSelectedView(View prevSelectedView) {
		this.prevSelectedView = prevSelectedView;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public T getItem(int position) {
		if (loadedListeners != null && !loadedListeners.isEmpty()){
			for (OnAdapterItemsHasLoadedListener listener : loadedListeners) {
				// A listener fires on each request for the position equal to its getCounts(): with
				// counts 20, every getItem(20) call fires it, not only the first.
				if (position == listener.getCounts()){
					listener.OnItemsHasLoaded();
				}
			}
		}
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取Item高度
	 * @return
	 */
	public int getItemHeight() {
		return itemHeight;
	}

	/**
	 * 添加限制事件监听
	 * @param listener
	 */
	public void addLoadedListeners(OnAdapterItemsHasLoadedListener listener) {
		if (loadedListeners == null) 
			loadedListeners = new ArrayList<OnAdapterItemsHasLoadedListener>();
		
		loadedListeners.add(listener);
	}
	
	/**
	 * 移除限制事件监听
	 * @param listener
	 */
	public void removeLoadedListeners(OnAdapterItemsHasLoadedListener listener) {
		if (loadedListeners != null) 
			loadedListeners.remove(listener);
	}
}
