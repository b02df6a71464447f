/*
 * Drives paged loading for a pull-to-refresh list in a fragment. The refresh and load-more
 * callbacks set the mode and ask the fragment to request data, and the string response comes back
 * through onResponse. There the JSON is parsed into the subclass's J, getList takes out the list,
 * and the fragment's UI helper updates the list view with a refresh flag and a has-more flag. page
 * and count are the shared paging state: page restarts at 1 on refresh and moves forward after
 * each response that carries a list. A response without a list is parsed as ErrorInfo and handed
 * to its error handling.
 */
package com.calnoto.ulive.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.view.BasePullToRefreshListView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class ListViewResponseListenerWraper <T extends BaseFragment,J> implements Response.Listener<String>, BasePullToRefreshListView.OnMoreListener, BasePullToRefreshListView.OnRefreshListener {

	private static final String logTag = ListViewResponseListenerWraper.class.getSimpleName();
	
	/**
	 * 数据的页号,用于向服务器请求时封装请求参数
	 */
	private int page = 1;
	/**
	 * 指定返回的查询数量
	 */
	private int count = 10;
	/**
	 * 返回数据后传给fragment的setRequestedViewNetData的值,默认为true
	 */
	protected boolean defaultRequestedViewNetData = true;
	
	/**
	 * 表明当前是刷新(true)还是加载更多(false)
	 */
	protected boolean isDoRefreshing = true;
	/**
	 * 关联的fragment
	 */
	private BaseFragment<BaseFragmentActivity, BaseFragmentUIHelper> fragment;
	/**
	 * 请求的json数据的转换类型
	 */
	private Class<J> dataClass;

	@SuppressWarnings("unchecked")
	public ListViewResponseListenerWraper(BaseFragment fragment){
		this.fragment = fragment;
		// Reads J from the subclass declaration, so this works only when the concrete class
		// extends this one (or BaseFragment.BaseListViewResponseListener) directly with real type
		// arguments. J is the last type argument.
		Type[] actualTypeArguments = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments();
		// The last type argument must be a plain class; a parameterized type such as List<X> in
		// that position makes this cast throw ClassCastException.
		dataClass = (Class<J>) actualTypeArguments[actualTypeArguments.length - 1];
	}
	
	@SuppressWarnings("unchecked")
	public ListViewResponseListenerWraper(BaseFragment fragment,int count){
		this.fragment = fragment;
		Type[] actualTypeArguments = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments();
		dataClass = (Class<J>) actualTypeArguments[actualTypeArguments.length - 1];
		
		// This count is the page size that onResponse compares against when deciding hasMoreData.
		this.count = count;
	}
	
	protected J convertJsonTo(String response){
		return JsonUtils.readValue(response,dataClass);
	}
	/**
	 * 这里保留一个接口，用来处理在其他的地方可能会需要使用不同的的“wrap”数据
	 * @param data 需要重新封装的数据
	 * @return 返回的数据类型
	 */
	protected Object wrapViewData(J data) {
		// By default the parsed J is passed unchanged to refreshListViewData.
		return data;
	}
	
	
	@Override
	public void onResponse(String response,Request<String> request) {
		// With the default page-number rule, the first response after onRefresh sees page 1 and
		// counts as a refresh. A response after onMore sees page 2 or higher and does not.
		boolean isRefresh = judgeRefreshByPageNum()?page == 1:isDoRefreshing;
		LogUtil.d(logTag, String.format("requestNetData url:%s response:%s ", request.getUrl(),response));
		J data = convertJsonTo(response);
		if (data == null) {
			fragment.extractUiHelper().showToastS(R.string.global_receive_net_data_error);
		} else {
			// A non-null list is the success path. With count 10, a page of 10 items gives
			// hasMoreData true, and a page of 7 or 0 items gives false.
			if (getList(data) != null) {
				// 列表非空且数量不少于请求数量时认为还有更多数据
				boolean hasMoreData = 	!getList(data).isEmpty()
							&&	getList(data).size() >= getCount();
				LogUtil.d(logTag, String.format("requestNetData url:%s data:%s isRefresh:%s hasMoreData:%s", request.getUrl(),data,String.valueOf(isRefresh),String.valueOf(hasMoreData)));
				//处理通用的应答信息
				fragment.extractUiHelper().refreshListViewData(this, wrapViewData(data), isRefresh,hasMoreData);
				// page advances only here, so a failed or error response leaves page where it was.
				page++;
				fragment.setRequestedViewNetData(getDefaultRequestedViewNetData());// 设置页面已经渲染数据
			} else {
				// The same body is parsed a second time as ErrorInfo; if that also yields null, a
				// generic receive-error toast is shown.
				ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
				if (error != null) {// 服务器返回错误信息
					error.dealError(fragment.extractFragmentActivity());
				} else {
					fragment.extractUiHelper().showToastS(R.string.global_receive_net_data_error);
				}
			}
		}
	}

	
	@Override
	public void onRefresh() {
		isDoRefreshing = true;
		// Resetting page before the request makes the next response count as a refresh under the
		// default page-number rule.
		page = 1;
		fragment.requestViewNetData();
	}

	@Override
	public void onMore() {
		// page is left alone here; it already points past the last loaded page because onResponse
		// incremented it.
		isDoRefreshing = false;
		fragment.requestViewNetData();
	}
	
	/**
	 * 返回true时按页号是否为1判断是否为刷新,否则使用isDoRefreshing
	 * @return
	 */
	protected boolean judgeRefreshByPageNum(){
		// A subclass that returns false makes onResponse use isDoRefreshing, which onRefresh and
		// onMore set, instead of the page number.
		return true;
	}

	/**
	 * 从转换后的数据中取出列表
	 */
	protected abstract List<?> getList(J data);
	
	/**
	 * 该值如果为true,表明在请求完网络获取数据后请求界面数据,否则只请求网络数据
	 * @return
	 */
	public boolean getDefaultRequestedViewNetData() {
		return defaultRequestedViewNetData;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
