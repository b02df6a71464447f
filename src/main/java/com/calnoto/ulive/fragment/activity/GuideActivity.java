/*
 * Hosts the guide screen: it sets the log tag, runs the base onCreate, then creates a
 * GuideUIHelper that builds the views.
 */
package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.ui.helper.GuideUIHelper;

/**
 * 引导页，最后一页的“进入”打开主页面
 */
public class GuideActivity extends BaseFragmentActivity<GuideUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = GuideActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		baseUIHelper = new GuideUIHelper(this);
		baseUIHelper.initView();
	}
}
