/*
 * Shows lives grouped by time. It reads the status extra once, builds the helper and sets the
 * title, and then requests the live page from the by-time URL with that status as its only
 * parameter.
 */
package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.ui.helper.TimeOfPredictionUIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按时间查看直播，extra status: 1 预约大厅, 2 回看大厅
 */
public class TimeOfPredictionActivity extends BaseFragmentActivity<TimeOfPredictionUIHelper> {

	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = TimeOfPredictionActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 1.
		status = getIntent().getIntExtra("status", 1);
		baseUIHelper = new TimeOfPredictionUIHelper(this);
		baseUIHelper.initView();
		baseUIHelper.titleText.setText("按时间");
		requestViewData();
	}

	@Override
	protected void requestViewData() {
		// The params are rebuilt on every call from the stored status, so a later call asks for
		// the same hall as the first one.
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", String.valueOf(status));
		requestLivePage(UrlConstants.URL_LIVE_BY_TIME, params);
	}
}
