/*
 * Reuses the live prediction screen as a live list, differing from it only by the status value and
 * a fixed title.
 */
package com.calnoto.ulive.ui.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.fragments.BaseFragment;

public class LiveListFragmentUIHelper extends LivePredictionFragmentUIHelper {
	private TextView titleTextView;
	
	

	public LiveListFragmentUIHelper(BaseFragment<?, ?> fragment) {
		super(fragment);
		// Overrides the inherited status with 2. It is set right after the super constructor,
		// before any initView call.
		status = 2;
	}
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and views come from the parent helper, so the title view id belongs to the
		// prediction layout.
		rootView = super.initView(inflater, container, savedInstanceState);
		titleTextView = (TextView)rootView.findViewById(R.id.live_prediction_title_tv);
		titleTextView.setText("直播列表");
		return rootView;
	}

}
