package com.calnoto.ulive.fragment.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calnoto.ulive.ui.helper.AboutActUIHelper;

/**
 * 关于本软件页
 */
public class AboutActivity extends BaseFragmentActivity<AboutActUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = AboutActivity.class.getSimpleName();
		baseUIHelper = new AboutActUIHelper(this);
		baseUIHelper.initView();
		try {
			baseUIHelper.versionDetailView.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
