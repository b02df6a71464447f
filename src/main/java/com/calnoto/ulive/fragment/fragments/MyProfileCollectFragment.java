/*
 * Loads the signed-in user's collected lives into a list and removes single entries on request.
 * The list is reloaded from page 1 on every onResume, and also when the fragment is shown again
 * after it has resumed once. The resumed flag stops requestViewNetData and onHiddenChanged from
 * loading before the first onResume, which always loads. A logged-out user gets no request at all.
 * deleteMyCollect calls the delete endpoint and, on success, lets the UI helper update the list.
 */
package com.calnoto.ulive.fragment.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.MyProfileActivity;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.helper.CollectFragmentUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.List;

/**
 * 个人中心-收藏
 * @see CollectFragmentUIHelper
 */
public class MyProfileCollectFragment extends BaseFragment<MyProfileActivity, CollectFragmentUIHelper>{
	
	/**
	 * False until the first onResume. It gates the loads started from onHiddenChanged and
	 * requestViewNetData, so they run only after the fragment has resumed.
	 */
	private boolean resumed = false;
	
    public static MyProfileCollectFragment newInstance() {
        return new MyProfileCollectFragment();
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TAG = MyProfileCollectFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new CollectFragmentUIHelper(this);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {		
		super.onHiddenChanged(hidden);
		if(!hidden) {
			LogUtil.i("MyProfileCollectFragment_onHiddenChanged_hidden : "+hidden);
			// Each change from hidden to shown reloads page 1, provided onResume has run at least
			// once.
			if(resumed) {
				requestCollectList();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("MyProfileCollectFragment_onResume");
		// The load comes before the flag is set, so this first load never depends on resumed; from
		// then on the other two triggers may load too.
		requestCollectList();
		resumed = true;
	}

	@Override
	public void requestViewNetData() {
		if(resumed) {
			requestCollectList();
		}
	}
	
	private void requestCollectList() {
		// Always restarts at page 1, so each reload drops any paging progress; count comes from
		// the base class.
		page = 1;		
		// When logged out nothing is requested, and the list is not cleared or changed here.
		if(MainConstants.isLoginOrNot()) {//已登陆			
			LogUtil.i("MyProfileCollectFragment_url : ");
			String url = String.format("%s?api_key=%s&access_token=%s&page=%d&count=%d", UrlConstants.URL_MY_COLLECT,
					"YOUR_API_KEY", MainConstants.getAccount().getAccess_token(), page, count);
			// the full url carries the access token, so only the endpoint is logged
			LogUtil.i("MyProfileCollectFragment_url : "+UrlConstants.URL_MY_COLLECT);
			VolleyTools.requestString(url, new BaseListViewResponseListener<Live.LiveList>() {
				@Override
				protected List<Live> getList(Object object) {
					Live.LiveList liveList = (Live.LiveList) object;
					return liveList.getLives();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error, Request<?> request) {
					LogUtil.e("MyProfileCollectFragment_onErrorResponse:" + error);
					extractUiHelper().showToastS("获取收藏错误");
				}
			});
		}
	}

	public void deleteMyCollect(String nlid, final int position) {
		// The access token is read without a login check, so this path needs a signed-in account
		// to be present.
		String url = String.format("%s?api_key=%s&access_token=%s&nlid=%s", UrlConstants.URL_DELETE_MY_COLLECT,
				"YOUR_API_KEY", MainConstants.getAccount().getAccess_token(),nlid);
		// the full url carries the access token, so only the endpoint is logged
		LogUtil.i("MyProfileCollectFragment_deleteMyCollect_url : "+UrlConstants.URL_DELETE_MY_COLLECT);
		VolleyTools.requestString(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
	             LogUtil.i("MyProfileCollectFragment_deleteMyCollect_onResponse : " + response);
	            ResultBean result = JsonUtils.readValue(response, ResultBean.class);
	            // On success the helper updates the list. Otherwise the body is parsed as an
	            // ErrorInfo and handled by dealError, with a generic failure toast only when that
	            // parse is null.
	            if(result != null && result.isResult()) {//取消收藏成功
	            	extractUiHelper().delMyCollectSuccess();
	            }else {
	            	ErrorInfo errorInfo = JsonUtils.readValue(response, ErrorInfo.class);
	            	if(errorInfo != null) {
	            		errorInfo.dealError(getActivity());
	            	}else {
	            		showToastS(R.string.global_doit_failure);
	            	}
	            }
			}
		}, new BaseListViewErrorListener());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
