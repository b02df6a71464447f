/*
 * Fetches one fixed page of home-screen lives and caches the parsed list in liveList. Later calls
 * to requestViewData redraw from the cache without a new request. The request asks for page 4 with
 * 10 items and adds a SHOULD_PERSISTENT_KEY field for VolleyTools. On failure it only logs the
 * error, and liveList stays null, so the next requestViewData sends the request again.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.helper.LivePredictionCollegeFragmentUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;

public class LivePredictionCollegeFragment extends BaseFragment<MainActivity, LivePredictionCollegeFragmentUIHelper>{
	/**
	 * Page number sent to the server; nothing in this class changes it, so every request asks for
	 * page 4.
	 */
	private int collegePage = 4;
	/**
	 * Null until the first response is parsed; after that it is the cache that requestViewData
	 * reads instead of calling the network.
	 */
	private Live.LiveList liveList;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TAG = LivePredictionCollegeFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new LivePredictionCollegeFragmentUIHelper(this);
	}

	@Override
	protected void requestViewData() {
		if (null != liveList) {
			baseFragmentUIHelper.initViewData(liveList.getLives());
		} else {
			String url = UrlConstants.HOME_URL_NET_LIVE;

			Map<String, String> map = new HashMap<String, String>();
			map.put("api_key", "YOUR_API_KEY");

			map.put("count", "10");
			map.put("page", String.valueOf(collegePage));
			map.put("SHOULD_PERSISTENT_KEY", "true");

			VolleyTools.requestString(url, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response, Request<String> request) {
					// The parsed list is stored before the view is filled, so the cache is in
					// place for the next requestViewData call.
					liveList = JsonUtils.readValue(response, Live.LiveList.class);
					baseFragmentUIHelper.initViewData(liveList.getLives());
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error, Request<?> request) {
					error.printStackTrace();
					// String.valueOf keeps Log.e from receiving a null message; the error is only
					// logged and no retry is scheduled here.
					Log.e(TAG, String.valueOf(error.getMessage()));
				}
			});
		}
	}
}
