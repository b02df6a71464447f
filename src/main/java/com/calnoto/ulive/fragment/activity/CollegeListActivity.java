package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.pojo.CollegeListBean;
import com.calnoto.ulive.ui.helper.CollegeListUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 学校列表，extra status 原样传给学校的直播页
 */
public class CollegeListActivity extends BaseFragmentActivity<CollegeListUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = CollegeListActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		baseUIHelper = new CollegeListUIHelper(this);
		baseUIHelper.initView();
		requestViewData();
	}

	@Override
	protected void requestViewData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		VolleyTools.requestString(UrlConstants.URL_COLLEGE_LIST, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				LogUtil.d(TAG, "college list:" + response);
				CollegeListBean bean = JsonUtils.readValue(response, CollegeListBean.class);
				if (bean == null) {
					showToastS(R.string.global_receive_net_data_error);
				} else {
					baseUIHelper.initViewData(bean);
				}
			}
		}, null);
	}
}
