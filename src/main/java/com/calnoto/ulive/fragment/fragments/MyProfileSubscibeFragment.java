/*
 * Loads the signed-in user's subscribed lives and hands them to the SubscibeFragmentUIHelper for
 * display. A request goes out each time the fragment resumes and each time it is shown again after
 * being hidden, and nothing is sent while no user is logged in. A parsed live list goes to the
 * helper. Any other body is read as an ErrorInfo and handled against the host activity, and
 * transport errors are only logged.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.MyProfileActivity;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.helper.SubscibeFragmentUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

/**
 * 我的关注fragment
 */
public class MyProfileSubscibeFragment extends BaseFragment<MyProfileActivity, SubscibeFragmentUIHelper> {

    public static MyProfileSubscibeFragment newInstance() {
        return new MyProfileSubscibeFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // TAG is assigned before calling super, so the base class already sees this fragment's
        // name.
        TAG = MyProfileSubscibeFragment.class.getSimpleName();
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.i("MyProfileSubscibeFragment_onHiddenChanged_hidden : " + hidden);
            requestSubscribeLives();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built here, before onResume can fire a request whose callback writes into
        // it.
        baseFragmentUIHelper = new SubscibeFragmentUIHelper(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("MyProfileSubscibeFragment_onResume");
        requestSubscribeLives();
    }
    
	@Override
	protected void requestViewData() {
	}

	/**
	 * 请求我关注的所有的直播
	 */
	private void requestSubscribeLives() {
		if (MainConstants.isLoginOrNot()) {
			// Asks for page 1 with a count of 10, so only the first page of ten entries is
			// requested.
			String url = String.format("%s?api_key=%s&access_token=%s&page=%d&count=%d",
					UrlConstants.URL_MY_SUBSCIBE_LIVE, "YOUR_API_KEY", MainConstants
					.getAccount().getAccess_token(), 1, 10);
			LogUtil.i("MyProfileSubscibeFragment_requestViewData_url : " + url);
			VolleyTools.requestString(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response, Request<String> request) {
					LogUtil.i("MyProfileSubscibeFragment_requestViewData_onResponse : " + response);
					Live.LiveList liveList = JsonUtils.readValue(response, Live.LiveList.class);
					if (liveList != null && liveList.getLives() != null) {
						baseFragmentUIHelper.initViewData(liveList.getLives());
						// Set only when the body held a live list, not on error bodies or failed
						// requests.
						hasRequestedViewNetData = true;
					} else {
						// A body without a live list is read again as an error object; if that
						// also fails to parse, nothing happens.
						ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
						if (error != null) {
							error.dealError(getActivity());
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error, Request<?> request) {
					LogUtil.i("MyProfileSubscibeFragment_requestViewData_onErrorResponse : " + error);
				}
			});
		}
	}
}
