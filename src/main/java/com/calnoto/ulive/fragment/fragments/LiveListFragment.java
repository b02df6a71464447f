/*
 * Reuses LivePredictionFragment's request and list handling for the live list. It changes only the
 * UI helper, the status sent (2 instead of 1) and the activity page that is shown.
 */
package com.calnoto.ulive.fragment.fragments;

import com.calnoto.ulive.ui.helper.LiveListFragmentUIHelper;

public class LiveListFragment extends LivePredictionFragment {
	
	@Override
	protected void createUIHelper() {
		baseFragmentUIHelper = new LiveListFragmentUIHelper(this);
	}
	
	@Override
	public void requestViewNetData() {
		// Status 2 and starttime 0, on the fragment's current page.
		requestLiveProdiction(2, 0, page);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TAG = LiveListFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	protected void requestShowPageData() {		
		// Position 2 instead of the parent's 1, so the parent's requestViewData switches the
		// activity to this list's page.
		extractFragmentActivity().extractUiHelper().showPageByPosition(2);
	}

}
