/*
 * Shows the brief tab of a live room and sends the requests that collect or subscribe to it. Each
 * method reads the Live from the hosting LiveDetailActivity, so the view filled in requestViewData
 * and the flags changed by the two request methods all act on that one activity-held object. Both
 * request methods build the same three-field form and pick an endpoint by the cancel flag. On
 * success they show a toast, tell the UI helper, then store 0 or 1 into the Live. On failure they
 * pass a parsed ErrorInfo to dealError, or fall back to a failure toast.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.helper.LiveDetailBriefFragmentUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播室-简介
 * @see LiveDetailBriefFragmentUIHelper
 */
public class LiveDetailBriefFragment extends BaseFragment<LiveDetailActivity, LiveDetailBriefFragmentUIHelper>{

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// TAG is assigned before delegating, so if the base class reads TAG there it already sees
		// this class's name.
		TAG = LiveDetailBriefFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created only after super.onCreate, and requestViewData below calls it, so
		// view filling relies on onCreate having run first.
		baseFragmentUIHelper = new LiveDetailBriefFragmentUIHelper(this);
	}
	
	@Override
	protected void requestViewData() {
		// No hasRequestedViewNetData check here, unlike the list tab, so each call reapplies the
		// activity's current Live to the view.
		Live live = this.extractFragmentActivity().getLive();
		baseFragmentUIHelper.initViewData(live);
		hasRequestedViewNetData = true;
	}


	/**
	 * cancel: true removes the collection and false creates it. The same Live object read
	 * here is updated in the callback.
	 */
	public void collectOrNotNetLive(final boolean cancel) {
		final Live live = this.extractFragmentActivity().getLive();
		String url = UrlConstants.URL_COLLECT_NET_LIVE;
		if(cancel) {//取消收藏
			url = UrlConstants.URL_UNCOLLECT_NET_LIVE;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("api_key", "YOUR_API_KEY");
		map.put("access_token", MainConstants.getAccount().getAccess_token());
		// live and the account from MainConstants are dereferenced directly, so both must be
		// non-null when this is called.
		map.put("nlid", live.getNlid());
		VolleyTools.requestString(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
	            // Success needs a non-null ResultBean whose isResult is true; a null parse or a
	            // false result both fall through to the error branch.
	            ResultBean result = JsonUtils.readValue(response, ResultBean.class);
	            if(result != null && result.isResult()) {//收藏/取消收藏成功
					showToastS(R.string.global_doit_success);
					extractUiHelper().doCollectedSuccess(cancel);
					// Writes the new state back into the shared Live: cancel true stores 0 and
					// cancel false stores 1, so later readers of this Live see the change without
					// a refetch.
					live.setFavorite(cancel?0:1);
	            }else {
	            	// The same response body is parsed again as an ErrorInfo; the generic failure
	            	// toast appears only when that parse also gives null.
	            	ErrorInfo errorInfo = JsonUtils.readValue(response, ErrorInfo.class);
	            	if(errorInfo != null) {
	            		errorInfo.dealError(getActivity());
	            	}else {
	            		showToastS(R.string.global_doit_failure);
	            	}
	            }
			}
		});
	}


	/**
	 * Same flow as collectOrNotNetLive but for subscriptions: cancel true calls the cancel
	 * endpoint and on success stores 0 in subscribe, while false subscribes and stores 1.
	 */
	public void subscribeOrNotNetLive(final boolean cancel) {
		final Live live = this.extractFragmentActivity().getLive();
		String url = UrlConstants.URL_SUBSCIBE_LIVE;
		if(cancel) {//取消预约
			url = UrlConstants.URL_CANCEL_SUBSCIBE_LIVE;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("api_key", "YOUR_API_KEY");
		map.put("access_token", MainConstants.getAccount().getAccess_token());
		map.put("nlid", live.getNlid());
		VolleyTools.requestString(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
	            ResultBean result = JsonUtils.readValue(response, ResultBean.class);
	            if(result != null && result.isResult()) {//预约/取消预约成功
					showToastS(R.string.global_doit_success);
					extractUiHelper().doSubscribedSuccess(cancel);
					live.setSubscribe(cancel?0:1);
	            }else {
	            	ErrorInfo errorInfo = JsonUtils.readValue(response, ErrorInfo.class);
	            	if(errorInfo != null) {
	            		errorInfo.dealError(getActivity());
	            	}else {
	            		showToastS(R.string.global_doit_failure);
	            	}
	            }
			}
		});
	}



}
