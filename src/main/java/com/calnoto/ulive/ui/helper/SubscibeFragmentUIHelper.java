/*
 * Displays the user's subscribed lives as a list and opens a live's detail screen when a row is
 * tapped. initView inflates the layout and registers this class as the item listener; initViewData
 * then either fills the list through an adapter or, for an empty list, hides it and shows the
 * no-data layout.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.MyProfileSubscibeFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;

import java.util.List;

/**
 * 关注界面的UIHelper类
 */
public class SubscibeFragmentUIHelper extends
		BaseFragmentUIHelper<MyProfileSubscibeFragment> implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private CampusLivesListViewAdapter adapter;
	private LinearLayout noDataLayout;

	public SubscibeFragmentUIHelper(BaseFragment<?, ?> fragment) {
		super(fragment);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_profile_subscibe, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.my_subscibe_lv); 
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.my_profile_subscibe_no_data_tv);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void initViewData(Object data) {
		// The cast is unchecked: data must be a List whose elements are Live, or the failure shows
		// up here or where an element is later read.
		List<Live> list = (List<Live>) data;
		if(list.size()>0){
			adapter = new CampusLivesListViewAdapter(
					fragment.getActivity(), list,
					0);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter exists only when initViewData received a non-empty list, which is also the
		// only case where rows can be tapped. The detail screen gets the live's nlid under the key
		// nlid.
		Live live = adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("nlid", live.getNlid());
		intent.setClass(fragment.getActivity(), LiveDetailActivity.class);
		extractFragment().startActivity(intent);
	}
}
