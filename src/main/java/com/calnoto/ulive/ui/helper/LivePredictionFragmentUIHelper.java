/*
 * Drives the upcoming-lives screen. initView wires its views, sends pull-to-refresh and load-more
 * events to the fragment, and handles clicks itself. The fragment later calls refreshListViewData
 * with each loaded page. The status field travels with the time and college screens so they can
 * query the same kind of lives.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.CollegeListActivity;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.fragment.activity.TimeOfPredictionActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LivePredictionFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;
import com.calnoto.ulive.view.PullToRefreshListView;

/**
 * 近期预告(主页面第1页)的UIHelper；LiveListFragmentUIHelper以status 2复用为直播列表
 */
public class LivePredictionFragmentUIHelper extends BaseFragmentUIHelper<LivePredictionFragment> implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 1 预约(近期预告), 2 回看(直播列表)，随extra status传给按时间/按学校的页面
	 */
	protected int status = 1;
	private ImageView menuView;
	private ImageView popButton;
	private View popView;
	private View timeView;
	private View collegeView;
	private View noDataView;
	private PullToRefreshListView listView;
	private CampusLivesListViewAdapter adapter;

	public LivePredictionFragmentUIHelper(BaseFragment<?, ?> fragment) {
		super(fragment);
		TAG = LivePredictionFragmentUIHelper.class.getSimpleName();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment attaches the returned view itself.
		rootView = inflater.inflate(R.layout.liveprediction, container, false);
		((TextView) rootView.findViewById(R.id.live_prediction_title_tv)).setText("近期预告");
		menuView = (ImageView) rootView.findViewById(R.id.live_prediction_title_left_menu_iv);
		menuView.setOnClickListener(this);
		popButton = (ImageView) rootView.findViewById(R.id.live_prediction_title_right_pop_iv);
		popButton.setOnClickListener(this);
		popView = rootView.findViewById(R.id.live_prediction_pop);
		timeView = rootView.findViewById(R.id.live_prediction_time_tv);
		timeView.setOnClickListener(this);
		collegeView = rootView.findViewById(R.id.live_prediction_college_tv);
		collegeView.setOnClickListener(this);
		noDataView = rootView.findViewById(R.id.live_prediction_no_data);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.live_prediction_lv);
		// The fragment does the loading; this helper only renders what it returns.
		listView.setOnRefreshListener(fragment);
		listView.setOnMoreListener(fragment);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void initViewData(Object obj) {
	}

	@Override
	public void refreshListViewData(Object obj, boolean isRefresh, boolean hasMore) {
		Live.LiveList liveList = (Live.LiveList) obj;
		// An empty first page, or an empty refreshed page, switches to the no-data view and leaves
		// the adapter as it is.
		if (isRefresh && liveList.getLives().isEmpty()) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		// The first page creates the adapter and always closes the list's load-more state, even
		// when the page came from a refresh.
		if (adapter == null) {
			adapter = new CampusLivesListViewAdapter(fragment.getActivity(), liveList.getLives(), 0);
			listView.setAdapter(adapter);
			listView.onMoreComplete(hasMore);
		} else {
			// Later pages close whichever pending state, refresh or load-more, produced them
			// before the new lives reach the adapter.
			if (isRefresh) {
				listView.onRefreshComplete(hasMore);
			} else {
				listView.onMoreComplete(hasMore);
			}
			adapter.changeDataSet(liveList.getLives(), isRefresh);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == menuView) {
			// The menu belongs to the hosting activity, so the request goes through its UI helper.
			extractFragment().extractFragmentActivity().extractUiHelper().showOrHideMenu();
		} else if (v == popButton) {
			// The popup toggles, so a second tap on the same button hides it.
			popView.setVisibility(popView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v == timeView || v == collegeView) {
			popView.setVisibility(View.GONE);
			// The popup is hidden first so it is closed when the user returns.
			Intent intent = new Intent(fragment.getActivity(), v == timeView ? TimeOfPredictionActivity.class : CollegeListActivity.class);
			intent.putExtra("status", status);
			fragment.getActivity().startActivity(intent);
		}
	}

	/**
	 * 点击一行打开该直播的详情(列表的第0行是下拉刷新的头)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row that holds no Live, such as the refresh header, gives null and is ignored.
		Live live = (Live) parent.getItemAtPosition(position);
		if (live == null) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), LiveDetailActivity.class);
		intent.putExtra("nlid", live.getNlid());
		// The detail screen is started from the hosting activity, so its result returns to that
		// activity under this request code rather than to the fragment.
		extractFragment().extractFragmentActivity().startActivityForResult(intent, MainActivity.MainActivityChangLiveRequestCode);
	}
}
