package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.ui.helper.EditPasswordUIHelper;

/**
 * 重设密码页
 */
public class EditPasswordActivity extends BaseFragmentActivity<EditPasswordUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = EditPasswordActivity.class.getSimpleName();
		baseUIHelper = new EditPasswordUIHelper(this);
		baseUIHelper.initView();
	}
}
