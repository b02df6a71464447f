/*
 * Hosts the find-password screen: after the base onCreate runs, it sets the log tag and builds a
 * FindPasswordUIHelper bound to this activity, which then builds the views.
 */
package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.ui.helper.FindPasswordUIHelper;

/**
 * 找回密码页
 */
public class FindPasswordActivity extends BaseFragmentActivity<FindPasswordUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = FindPasswordActivity.class.getSimpleName();
		baseUIHelper = new FindPasswordUIHelper(this);
		baseUIHelper.initView();
	}
}
