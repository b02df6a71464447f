/*
 * Share tab of a live room that fetches no data. requestViewData only marks the view as requested.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;

import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.ui.helper.LiveDetailShareFragmentUIHelper;

/**
 * 直播室-分享
 * @see LiveDetailShareFragmentUIHelper
 */
public class LiveDetailShareFragment extends BaseFragment<LiveDetailActivity, LiveDetailShareFragmentUIHelper>{

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TAG = LiveDetailShareFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new LiveDetailShareFragmentUIHelper(this);
	}
	
	@Override
	protected void requestViewData() {
		// Nothing is loaded for this tab; only the flag is set, so it reads as already requested.
		hasRequestedViewNetData = true;
	}



}
