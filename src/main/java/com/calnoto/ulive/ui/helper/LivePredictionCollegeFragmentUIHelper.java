/*
 * Shows a list of Live items in a ListView. initView inflates the layout and looks up the main
 * activity's UI helper, and initViewData binds the given lives.
 */
package com.calnoto.ulive.ui.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LivePredictionCollegeFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.LivePredictionCollegeListViewAdapter;

import java.util.List;

public class LivePredictionCollegeFragmentUIHelper extends BaseFragmentUIHelper<LivePredictionCollegeFragment> implements View.OnClickListener{
	private static final String simpleClassName = LivePredictionCollegeFragmentUIHelper.class.getSimpleName();
	private ListView collegeListView;
	private LivePredictionCollegeListViewAdapter collegeListAdapter;
	private MainUIHelper mainUiHelper;
	

	public LivePredictionCollegeFragmentUIHelper(BaseFragment<?,?> fragment) {
		super(fragment);
	}
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.liveprediction_college, container,false);
		collegeListView = (ListView)rootView.findViewById(R.id.listPredictionCollege_LivesLstV);
		// Fetched from the hosting activity at view creation, so it refers to the helper in place
		// at that moment.
		mainUiHelper = extractFragment().extractFragmentActivity().extractUiHelper();
		
		
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViewData(Object obj) {
		// The cast is unchecked. A list holding other element types would only fail later, when
		// the adapter reads an element as Live.
		List<Live> lives = (List<Live>) obj;
		// Every call builds a fresh adapter and replaces the previous one, so the list shows only
		// the latest data passed in.
		collegeListAdapter = new LivePredictionCollegeListViewAdapter(fragment.getActivity(), lives);
		collegeListView.setAdapter(collegeListAdapter);
	}
}
