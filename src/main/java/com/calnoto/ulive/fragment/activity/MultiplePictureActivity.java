/*
 * Shows several pictures; all view setup is delegated to MultiplePictureUIHelper when the activity
 * is created.
 */
package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.ui.helper.MultiplePictureUIHelper;

/**
 * 多图显示
 *
 */
public class MultiplePictureActivity extends BaseFragmentActivity<MultiplePictureUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseUIHelper = new MultiplePictureUIHelper(this);
		baseUIHelper.initView();
	}

}
