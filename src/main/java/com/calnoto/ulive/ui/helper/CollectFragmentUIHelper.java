/*
 * Runs the list of collected lives inside a profile fragment. It inflates the layout, gives each
 * row a swipe menu with one delete item, and passes refresh and load-more events to the fragment.
 * Pages of lives arrive through refreshListViewData, which creates the shared adapter on the first
 * call and updates it afterwards. Both click paths read from that adapter, so they only work after
 * data has arrived. A swipe delete calls the fragment's deleteMyCollect with the row's nlid and
 * position, and delMyCollectSuccess then asks the fragment to reload from the network.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.MyProfileCollectFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.view.swipelv.SwipeMenu;
import com.calnoto.ulive.view.swipelv.SwipeMenuCreator;
import com.calnoto.ulive.view.swipelv.SwipeMenuItem;
import com.calnoto.ulive.view.swipelv.SwipeMenuListView;

public class CollectFragmentUIHelper extends
		BaseFragmentUIHelper<MyProfileCollectFragment> implements
		AdapterView.OnItemClickListener {

	private SwipeMenuListView listView;
	private LinearLayout noDataLayout;
	private int listType = 1;

	CampusLivesListViewAdapter adapter;

	public CollectFragmentUIHelper(BaseFragment<?, ?> fragment) {
		super(fragment);
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_profile_collect, container,
				false);
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.my_profile_collect_no_data);
		listView = (SwipeMenuListView) rootView
				.findViewById(R.id.my_collect_swipe_lv);
		// The creator adds a single item to each menu, so index 0 in the click listener below is
		// the delete item. Its width is 100 dp converted to pixels for the fragment's activity.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(extractFragment().getActivity()
						.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(MiscUtils.dp_to_px(100, extractFragment().extractFragmentActivity()));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Unlike onItemClick, the menu position indexes the adapter directly, with no
				// one-row shift.
				Live live = adapter.getItem(position);
				String nlid = live.getNlid();
				switch (index) {
				case 0:
					// delete
					LogUtil.i("onMenuItemClick nlid :" + nlid);
					extractFragment().deleteMyCollect(nlid, position);
					break;
				}
				return false;
			}
		});
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		listView.setOnRefreshListener(extractFragment());
		listView.setOnMoreListener(extractFragment());
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void initViewData(Object viewEntity) {

	}

	@Override
	public void refreshListViewData(Object data, boolean cleanData,
			boolean isHasMore) {
		// The data must be a Live.LiveList; any other type fails with a ClassCastException here.
		Live.LiveList liveList = (Live.LiveList) data;
		// On the first page the adapter is built from that page and a load-more is finished,
		// whatever cleanData says. Later pages finish a refresh when cleanData is true and a
		// load-more otherwise, then pass cleanData on to changeDataSet.
		if (adapter == null) {
			adapter = new CampusLivesListViewAdapter(fragment.getActivity(),
					liveList.getLives(), listType);
			listView.setAdapter(adapter);
			listView.onMoreComplete(isHasMore);
		} else {
			if (cleanData) {
				listView.onRefreshComplete(isHasMore);
			} else {
				listView.onMoreComplete(isHasMore);
			}
			adapter.changeDataSet(liveList.getLives(), cleanData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are shifted down by one before the lookup, and 0 is clamped: position 3
		// opens item 2, while positions 0 and 1 both open item 0.
		if (position - 1 < 0) {
			position = 0;
		} else {
			position = position - 1;
		}

		Live live = adapter.getItem(position);
		Intent intent = new Intent();
		// The detail screen receives the live's nlid under the "nlid" key.
		intent.putExtra("nlid", live.getNlid());
		intent.setClass(fragment.getActivity(), LiveDetailActivity.class);
		extractFragment().startActivity(intent);
	}

	public void delMyCollectSuccess() {
		extractFragment().requestViewNetData();
	}
}
