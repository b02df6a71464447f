package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.ui.helper.CollegePredictionUIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 某学校的直播。extras: WHERE_TO(1 从学校列表点选, 按COLLEGE_ID查; 2 搜索, 按COLLEGE_NAME查), status, COLLEGE_ID, COLLEGE_NAME
 */
public class CollegePredictionActivity extends BaseFragmentActivity<CollegePredictionUIHelper> {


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
		params.put("status", String.valueOf(getIntent().getIntExtra("status", 1)));
		if (getIntent().getIntExtra("WHERE_TO", 2) == 1) {
			params.put("college_id", String.valueOf(getIntent().getIntExtra("COLLEGE_ID", 0)));
		} else {
			params.put("college_name", getCollegeName());
		}
		requestLivePage(UrlConstants.URL_LIVE_BY_COLLEGE, params);
	}
}
