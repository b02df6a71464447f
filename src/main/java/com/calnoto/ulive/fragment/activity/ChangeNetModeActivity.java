package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.ui.helper.ChangeNetModeUIHelper;

/**
 * 切换内外网页
 */
public class ChangeNetModeActivity extends BaseFragmentActivity<ChangeNetModeUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = ChangeNetModeActivity.class.getSimpleName();
		baseUIHelper = new ChangeNetModeUIHelper(this);
		baseUIHelper.initView();
	}
}
