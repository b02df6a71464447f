package com.calnoto.ulive.ui.adapter;

/**
 * Adapter数据加载完毕<br>
 * 使用每次请求回来的数据量len来标志，根据每次请求期望得到的数据量来标记<br>
 *
 */
public abstract class OnAdapterItemsHasLoadedListener {
	/**Request return the data amount  */
	private int count;
	
	/**
	 * 构造
	 * @param count 请求期望得到的数据量（一般server端分页请求时一次请求希望得到的数据量）
	 */
	public OnAdapterItemsHasLoadedListener(int count) {
		// The expected amount per request, for example one server page. It is only stored here and
		// read through getCounts.
		this.count = count;
	}
	
	
	public int getCounts() {
		return count;
	}
	
	/**
	 * ListView的数据加载完成之后调用
	 */
	public abstract void OnItemsHasLoaded();
	
}
