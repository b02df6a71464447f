/*
 * Shows the list tab of a live room by passing the activity's Live to its UI helper, and does this
 * only once.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;

import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.helper.LiveDetailListFragmentUIHelper;

/**
 * 直播室-列表
 * @see LiveDetailListFragmentUIHelper
 */
public class LiveDetailListFragment extends BaseFragment<LiveDetailActivity, LiveDetailListFragmentUIHelper>{

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TAG = LiveDetailListFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new LiveDetailListFragmentUIHelper(this);
	}

	@Override
	protected void requestViewData() {	
		// The guard makes the view fill only on the first call. Later calls keep the existing
		// view, even if the activity's Live has changed since then.
		if(hasRequestedViewNetData){
			return;
		}
		Live live = this.extractFragmentActivity().getLive();
		baseFragmentUIHelper.initViewData(live);
		hasRequestedViewNetData = true;
	}

}
