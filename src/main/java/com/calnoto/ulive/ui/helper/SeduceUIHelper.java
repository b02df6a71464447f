/*
 * Provides the main screen's third page as a static layout with no data binding.
 */
package com.calnoto.ulive.ui.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.SeduceFragment;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;

/**
 * 主页面第3页的UIHelper
 */
public class SeduceUIHelper extends BaseFragmentUIHelper<SeduceFragment> {

	public SeduceUIHelper(BaseFragment<?, ?> fragment) {
		super(fragment);
		TAG = SeduceUIHelper.class.getSimpleName();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false so the fragment can attach the view itself.
		return inflater.inflate(R.layout.seduce, container, false);
	}

	@Override
	public void initViewData(Object obj) {
	}
}
