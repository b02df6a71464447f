/*
 * Manages the comment tab of a live-program detail. initView inflates the layout and hooks the
 * pull-to-refresh list's refresh and load-more callbacks to the owning fragment.
 * refreshListViewData takes each page of results: it builds the adapter on the first non-null
 * page, and after that it updates the header count and the adapter's data, closing whichever list
 * indicator was pending.
 */
package com.calnoto.ulive.ui.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailCommentFragment;
import com.calnoto.ulive.pojo.Weibo;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.LiveDetailCommentListViewAdapter;
import com.calnoto.ulive.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 直播详情互动页面--片段页面的辅助类
 */
public class LiveDetailCommentFragmentUIHelper extends BaseFragmentUIHelper<LiveDetailCommentFragment>
implements View.OnClickListener{

	private String headerFormat;//header格式化字符串
	private TextView headerView;//header
	private PullToRefreshListView listView;//评论ListVIew
	private LiveDetailCommentListViewAdapter commentAdapter;//评论ListVIew adapter

	public LiveDetailCommentFragmentUIHelper(BaseFragment<?,?> fragment) {
		super(fragment);
		TAG=LiveDetailCommentFragmentUIHelper.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView=inflater.inflate(R.layout.livedetail_comment, container,false);
		// Format string that is filled with the trend total each time the header is updated.
		headerFormat=fragment.getResources().getString(R.string.livedetail_comment_header);
		headerView=(TextView) rootView.findViewById(R.id.livedetail_Comment_Header_TextV);
		listView=(PullToRefreshListView) rootView.findViewById(R.id.livedetail_Comment_ListView);
		// The fragment implements both listeners, so pull and load-more gestures call back into
		// it.
		listView.setOnRefreshListener(extractFragment());
		listView.setOnMoreListener(extractFragment());
		return rootView;
	}

	@Override
	public void initViewData(Object viewData) {

	}

	/**
	 * 更新评论列表数据
	 * @param viewData
	 * @param isRefresh
	 * @param hasMore
	 */
	@Override
	public void refreshListViewData(Object viewData,boolean isRefresh,boolean hasMore){

		if(viewData==null){
			// Null data still closes the matching indicator, so the list does not stay in its
			// loading state.
			showToast(R.string.global_receive_net_data_error, Toast.LENGTH_SHORT);
			if(isRefresh){
				listView.onRefreshComplete(hasMore);
			}
			else{
				listView.onMoreComplete(hasMore);
			}
		}
		else{
			Weibo.WeiboTrend weiboTrendData=(Weibo.WeiboTrend) viewData;
			ArrayList<Weibo> weiboDatas = weiboTrendData.getStatuses();

			//如果comment adapter是空的话
			if(commentAdapter==null){
				headerView.setText(String.format(headerFormat, weiboTrendData.getTrend_total()));
				commentAdapter=new LiveDetailCommentListViewAdapter(fragment.getActivity(), weiboDatas);
				listView.setAdapter(commentAdapter);
				listView.onMoreComplete(hasMore);
			}
			else{
				if(isRefresh){
					// The header total is updated only on a pull-to-refresh; appended pages leave
					// it as it is.
					headerView.setText(String.format(headerFormat, weiboTrendData.getTrend_total()));
					listView.onRefreshComplete(hasMore);
				}
				else{
					listView.onMoreComplete(hasMore);
				}
				// Runs after the indicator is closed; isRefresh is passed on to the adapter with
				// the new page.
				commentAdapter.changeDataSet(weiboDatas, isRefresh);
			}
		}
	}

}
