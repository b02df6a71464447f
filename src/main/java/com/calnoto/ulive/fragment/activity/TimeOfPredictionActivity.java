package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.helper.TimeOfPredictionUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 按时间查看直播，extra status: 1 预约大厅, 2 回看大厅
 */
public class TimeOfPredictionActivity extends BaseFragmentActivity<TimeOfPredictionUIHelper> {

	private static final int COUNT = 10;
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = TimeOfPredictionActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		status = getIntent().getIntExtra("status", 1);
		baseUIHelper = new TimeOfPredictionUIHelper(this);
		baseUIHelper.initView();
		baseUIHelper.titleText.setText("按时间");
		requestViewData();
	}

	@Override
	protected void requestViewData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		if (MainConstants.isLoginOrNot()) {
			params.put("access_token", MainConstants.getAccount().getAccess_token());
		}
		params.put("status", String.valueOf(status));
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(COUNT));
		VolleyTools.requestString(UrlConstants.URL_LIVE_BY_TIME, params, new Response.Listener<String>() {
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
