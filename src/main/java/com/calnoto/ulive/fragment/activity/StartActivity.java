/*
 * Runs the launch screen: a StartUIHelper builds and fills the views, and jump then leaves for the
 * guide on the first run or for the main screen on later runs.
 */
package com.calnoto.ulive.fragment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calnoto.ulive.ui.helper.StartUIHelper;
import com.calnoto.ulive.utils.PreferencesUtils;

/**
 * 启动页：欢迎图渐显后跳转，第一次启动进入引导页，之后进入主页面
 */
public class StartActivity extends BaseFragmentActivity<StartUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = StartActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		baseUIHelper = new StartUIHelper(this);
		baseUIHelper.initView();
		baseUIHelper.initViewData(null);
	}

	/**
	 * 跳转到引导页(第一次)或主页面，并关闭启动页
	 */
	public void jump() {
		// MainActivity is the default target. The guide is chosen only while the guided flag is
		// unset, and the flag is written before leaving, so the guide opens just once.
		Class<?> next = MainActivity.class;
		if (!PreferencesUtils.hasGuided()) {
			PreferencesUtils.doGuided();
			next = GuideActivity.class;
		}
		startActivity(new Intent(this, next));
		// finish takes the start screen off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
