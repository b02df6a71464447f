/*
 * Hosts a web page screen: the helper builds the views, and the activity's resume and pause are
 * passed on to the helper's web-view hooks.
 */
package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.ui.helper.WebActUIHelper;

/**
 * 网页页，extras: url, title
 */
public class WebActivity extends BaseFragmentActivity<WebActUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = WebActivity.class.getSimpleName();
		baseUIHelper = new WebActUIHelper(this);
		baseUIHelper.initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each hook is called after the matching super call, so the web content resumes and pauses
		// in step with the activity.
		baseUIHelper.webVonResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		baseUIHelper.webVonPause();
	}
}
