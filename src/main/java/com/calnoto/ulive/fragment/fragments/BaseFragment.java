package com.calnoto.ulive.fragment.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.utils.ListViewResponseListenerWraper;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.view.BasePullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 所有Fragment的基类：持有UIHelper并把生命周期转给它；页面第一次显示时请求一次数据
 */
public abstract class BaseFragment<A extends BaseFragmentActivity, H extends BaseFragmentUIHelper> extends Fragment
		implements BasePullToRefreshListView.OnRefreshListener, BasePullToRefreshListView.OnMoreListener {

	protected String TAG = BaseFragment.class.getSimpleName();

	/**
	 * 子类在 super.onCreate 之后创建
	 */
	protected H baseFragmentUIHelper;

	/**
	 * 列表请求的页号与每页数量
	 */
	protected int page = 1;
	protected int count = 10;

	/**
	 * 页面数据是否已经请求过
	 */
	protected boolean hasRequestedViewNetData = false;

	public H extractUiHelper() {
		return baseFragmentUIHelper;
	}

	@SuppressWarnings("unchecked")
	public A extractFragmentActivity() {
		return (A) getActivity();
	}

	public void setRequestedViewNetData(boolean hasRequestedViewNetData) {
		this.hasRequestedViewNetData = hasRequestedViewNetData;
	}

	/**
	 * 页面显示时调用，尚未请求过数据时请求
	 */
	protected void requestViewData() {
		if (!hasRequestedViewNetData) {
			requestViewNetData();
		}
	}

	/**
	 * 请求网络数据，子类实现
	 */
	public void requestViewNetData() {
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestViewNetData();
	}

	@Override
	public void onMore() {
		requestViewNetData();
	}

	public String encodeUtf8Url(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public void showToastS(int text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showToastS(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showToastL(int text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	public void showToastL(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed()) {
			requestViewData();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (baseFragmentUIHelper != null) {
			baseFragmentUIHelper.onAttach(activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return baseFragmentUIHelper.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		baseFragmentUIHelper.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		baseFragmentUIHelper.onResume();
		if (getUserVisibleHint() && !isHidden()) {
			requestViewData();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		baseFragmentUIHelper.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		baseFragmentUIHelper.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		baseFragmentUIHelper.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (baseFragmentUIHelper != null) {
			baseFragmentUIHelper.onDetach();
		}
	}

	/**
	 * 列表请求的应答：用 ListViewResponseListenerWraper 的分页逻辑，页号与本Fragment的page同步
	 */
	public abstract class BaseListViewResponseListener<J> extends ListViewResponseListenerWraper<BaseFragment, Object> {

		public BaseListViewResponseListener() {
			super(BaseFragment.this, count);
		}

		@Override
		public void onResponse(String response, Request<String> request) {
			setPage(page);
			super.onResponse(response, request);
			page = getPage();
		}
	}

	/**
	 * 列表请求失败
	 */
	public class BaseListViewErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error, Request<?> request) {
			LogUtil.e(TAG, "request error:" + error);
			if (getActivity() != null) {
				showToastS(R.string.global_receive_net_data_error);
			}
		}
	}
}
