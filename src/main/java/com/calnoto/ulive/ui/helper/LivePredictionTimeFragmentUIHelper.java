package com.calnoto.ulive.ui.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LivePredictionTimeFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.LivePredictionTimeListViewAdapter;

import java.util.List;

public class LivePredictionTimeFragmentUIHelper extends BaseFragmentUIHelper<LivePredictionTimeFragment> implements View.OnClickListener{
	private static final String simpleClassName = LivePredictionTimeFragmentUIHelper.class.getSimpleName();
	private ListView timeListView;
	private LivePredictionTimeListViewAdapter timeListAdapter;
	private MainUIHelper mainUiHelper;
	

	public LivePredictionTimeFragmentUIHelper(BaseFragment<?,?> fragment) {
		super(fragment);
	}
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment attaches the returned view itself.
		rootView = inflater.inflate(R.layout.liveprediction_time, container,false);
		timeListView = (ListView)rootView.findViewById(R.id.listPredictionTime_Lives_LstV);
		mainUiHelper = extractFragment().extractFragmentActivity().extractUiHelper();
		
		
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViewData(Object obj) {
		// This is an unchecked cast, so callers must pass a List<Live>. Each call builds a new
		// adapter that replaces the previous one.
		List<Live> lives = (List<Live>) obj;
		// getActivity() returns null while the fragment is detached, so this must run while it is
		// attached.
		timeListAdapter = new LivePredictionTimeListViewAdapter(fragment.getActivity(), lives);
		timeListView.setAdapter(timeListAdapter);
	}
}
