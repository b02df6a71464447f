package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.pojo.AppBean;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.ui.helper.AppStoreUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 应用推荐页
 */
public class AppStoreActivity extends BaseFragmentActivity<AppStoreUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = AppStoreActivity.class.getSimpleName();
		baseUIHelper = new AppStoreUIHelper(this);
		baseUIHelper.initView();
		requestViewData();
	}

	/**
	 * 请求推荐的应用列表
	 */
	@Override
	protected void requestViewData() {
		baseUIHelper.appStoreLoadingBar.setVisibility(View.VISIBLE);
		String url = UrlConstants.URL_APP_LIST + "?api_key=YOUR_API_KEY&platform=android";
		VolleyTools.requestString(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				LogUtil.i(TAG, "requestViewData onResponse : " + response);
				baseUIHelper.appStoreLoadingBar.setVisibility(View.GONE);
				AppBean[] apps = JsonUtils.readValue(response, AppBean[].class);
				if (apps != null) {
					baseUIHelper.initViewData(new ArrayList<AppBean>(Arrays.asList(apps)));
				} else {
					ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
					if (error != null) {
						error.dealError(AppStoreActivity.this);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				baseUIHelper.appStoreLoadingBar.setVisibility(View.GONE);
				showToastS(R.string.global_receive_net_data_error);
			}
		});
	}
}
