/*
 * Shows the lives found for one college. The title comes from the activity's college name, and the
 * pull-to-refresh list sends refresh and load-more events back to the activity.
 * refreshListViewData takes each page, switches between the list and a no-data layout, and creates
 * or updates the adapter.
 */
package com.calnoto.ulive.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.CollegePredictionActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;
import com.calnoto.ulive.view.PullToRefreshListView;

public class CollegePredictionUIHelper extends BaseFragmentActivityUIHelper<CollegePredictionActivity> implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private LinearLayout noDataLayout;
	private PullToRefreshListView listView;

	private CampusLivesListViewAdapter adapter;

	public CollegePredictionUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.college_prediction);
		backButton = (ImageView) fragmentActivity.findViewById(R.id.back_iv);
		backButton.setOnClickListener(this);
		titleText = (TextView) fragmentActivity
				.findViewById(R.id.title_text_tv);

		// The activity must know its college name by the time initView runs, because the title is
		// set only once, here.
		titleText.setText(extractFragmentActivity().getCollegeName());
		noDataLayout = (LinearLayout) fragmentActivity.findViewById(R.id.college_prediction_no_data_ll);
		listView = (PullToRefreshListView) fragmentActivity
				.findViewById(R.id.college_prediction_lv);
		listView.setOnRefreshListener(fragmentActivity);
		listView.setOnMoreListener(fragmentActivity);
	}

	@Override
	public void initViewData(Object viewEntity) {

	}

	@Override
	public void refreshListViewData(Object data, boolean cleanData,
									boolean isHasMore) {
		// The data must be a Live.LiveList, or the cast throws.
		Live.LiveList liveList = (Live.LiveList) data;
		// An empty refresh result completes the refresh, swaps the list for the no-data layout and
		// returns early. The adapter is not touched on this path; a later result with lives shows
		// the list again.
		if (cleanData
				&& liveList.getLives().isEmpty()){
			listView.onRefreshComplete(isHasMore);
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			return;
		}
		// Any page that gets past the empty-refresh check shows the list, including an empty
		// load-more page.
		listView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
			
		// The first page builds the adapter with list type 0 and finishes a load-more. Later pages
		// finish a refresh or a load-more according to cleanData, then hand the lives to
		// changeDataSet with the same flag.
		if (adapter == null) {
			adapter = new CampusLivesListViewAdapter(fragmentActivity, liveList.getLives(), 0);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			extractFragmentActivity().finish();
			break;
		default:
			break;
		}
	}
}
