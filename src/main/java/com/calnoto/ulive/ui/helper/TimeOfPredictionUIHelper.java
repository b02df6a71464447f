/*
 * Drives the scheduled-lives screen: a pull-to-refresh list whose refresh and load-more events go
 * to the hosting activity, which feeds each page back through refreshListViewData. The adapter is
 * built on the first page that has data and reused afterwards, with later pages passed to it
 * together with the refresh flag. A refresh that returns no lives swaps the list for the no-data
 * layout, and the back button finishes the activity.
 */
package com.calnoto.ulive.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.TimeOfPredictionActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.view.PullToRefreshListView;

/**
 * 预约时间界面的UIHelper类
 */
public class TimeOfPredictionUIHelper extends
		BaseFragmentActivityUIHelper<TimeOfPredictionActivity> implements
		View.OnClickListener {

	private LinearLayout noDataLayout;
	private PullToRefreshListView refreshListView;// 直播下拉列表
	private CampusLivesListViewAdapter adapter;
	public TextView titleText;// 标题

	public TimeOfPredictionUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.time_of_prediction);
		// 返回键
		ImageView back = (ImageView) fragmentActivity
				.findViewById(R.id.back_iv);
		back.setOnClickListener(this);
		// 初始化标题
		titleText = (TextView) fragmentActivity
				.findViewById(R.id.title_text_tv);
		// listview
		refreshListView = ((PullToRefreshListView) fragmentActivity
				.findViewById(R.id.time_prediction_lv));
		// The hosting activity serves as both the refresh and the load-more listener; the loads it
		// starts end in refreshListViewData.
		refreshListView.setOnRefreshListener(extractFragmentActivity());
		refreshListView.setOnMoreListener(extractFragmentActivity());
		noDataLayout = (LinearLayout) fragmentActivity
				.findViewById(R.id.time_prediction_no_data); // 没有数据提示
	}

	/**
	 * 添加直播
	 */
	@Override
	public void refreshListViewData(Object data, boolean isRefresh,
			boolean hasMoreData) {
		LogUtil.i("TimeOfPredictionUIHelper_refreshListViewData");
		Live.LiveList liveList = (Live.LiveList) data;
		// Three cases: a refresh with no lives hides the list; otherwise the first call builds the
		// adapter and closes the load-more state; later calls close the matching refresh or
		// load-more indicator with hasMoreData and hand the lives and the refresh flag to the
		// adapter.
		if (isRefresh && liveList.getLives().isEmpty()) {// 刷新，并且没有数据
			refreshListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else if (adapter == null) {
			adapter = new CampusLivesListViewAdapter(
					extractFragmentActivity(), liveList.getLives(),
					0);
			refreshListView.setAdapter(adapter);
			refreshListView.onMoreComplete(hasMoreData);
			LogUtil.i("TimeOfPredictionUIHelper_refreshListViewData_campusLivesListViewAdapter=null : "+liveList.getLives().get(0).getNlid());
		} else {
			if (isRefresh) {
				refreshListView.onRefreshComplete(hasMoreData);
			} else {
				refreshListView.onMoreComplete(hasMoreData);
			}
			adapter.changeDataSet(liveList.getLives(), isRefresh);
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initViewData(Object data) {

	}

	/**
	 * 事件捕捉
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_iv:
			extractFragmentActivity().finish();
			break;
		default:
			break;
		}
	}

}
