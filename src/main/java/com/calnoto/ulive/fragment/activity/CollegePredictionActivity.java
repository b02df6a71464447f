package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.helper.CollegePredictionUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 某学校的直播。extras: WHERE_TO(1 从学校列表点选, 按COLLEGE_ID查; 2 搜索, 按COLLEGE_NAME查), status, COLLEGE_ID, COLLEGE_NAME
 */
public class CollegePredictionActivity extends BaseFragmentActivity<CollegePredictionUIHelper> {

	private static final int COUNT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = CollegePredictionActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		baseUIHelper = new CollegePredictionUIHelper(this);
		baseUIHelper.initView();
		requestViewData();
	}

	public String getCollegeName() {
		return getIntent().getStringExtra("COLLEGE_NAME");
	}

	@Override
	protected void requestViewData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		if (MainConstants.isLoginOrNot()) {
			params.put("access_token", MainConstants.getAccount().getAccess_token());
		}
		params.put("status", String.valueOf(getIntent().getIntExtra("status", 1)));
		if (getIntent().getIntExtra("WHERE_TO", 2) == 1) {
			params.put("college_id", String.valueOf(getIntent().getIntExtra("COLLEGE_ID", 0)));
		} else {
			params.put("college_name", getCollegeName());
		}
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(COUNT));
		VolleyTools.requestString(UrlConstants.URL_LIVE_BY_COLLEGE, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				Live.LiveList liveList = JsonUtils.readValue(response, Live.LiveList.class);
				if (liveList == null) {
					showToastS(R.string.global_receive_net_data_error);
					return;
				}
				baseUIHelper.refreshListViewData(liveList, page == 1, liveList.getLives().size() >= COUNT);
				page++;
			}
		}, null);
	}
}
