/*
 * Shows the sub-videos of a Live in a ListView, or a waiting text instead when the Live has none.
 * Tapping a row marks it selected in the adapter and asks the hosting activity to play that
 * position. If the activity's FFmpegPlayer is opening or stopping, the tap only shows a "please
 * wait" toast. playNext re-syncs the highlighted row with whatever position the activity reports
 * as playing. initView must run before initViewData and onItemClick, since it binds the views they
 * use.
 */
package com.calnoto.ulive.ui.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.medialib.uplayer.ffmpeg.FFmpegPlayer;
import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailListFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.LiveDetailLiveListListViewAdapter;
import com.calnoto.ulive.utils.LogUtil;

import java.util.List;

public class LiveDetailListFragmentUIHelper extends BaseFragmentUIHelper<LiveDetailListFragment> implements View.OnClickListener,AdapterView.OnItemClickListener {
	

	private LiveDetailLiveListListViewAdapter liveListAdapter;
	private ListView liveListView;
	private TextView waitingTextView;

	public LiveDetailListFragmentUIHelper(BaseFragment<?,?> fragment) {
		super(fragment);
		this.TAG = LiveDetailListFragmentUIHelper.class.getSimpleName();
	}
	

	@Override
	public View initView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.livedetail_list, container,false);
		liveListView = (ListView)rootView.findViewById(R.id.livedetail_List_LiveList_LstV);
		waitingTextView = (TextView)rootView.findViewById(R.id.livedetail_List_Waiting_TxtV);
		liveListView.setOnItemClickListener(this);
		return rootView;
	}
	

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViewData(Object obj) {
		Live live = (Live)obj;
		List<Live.SubVideo> videos = live.getVideos();
		// A null or empty list hides the list with INVISIBLE, so it keeps its layout space, and
		// reveals the waiting text.
		if (videos == null || videos.isEmpty()) {
			liveListView.setVisibility(View.INVISIBLE);
			waitingTextView.setVisibility(View.VISIBLE);
		}else {
			// The adapter is built only on the first call with videos. Later calls keep the first
			// adapter and its list.
			if (liveListAdapter == null) {
				liveListAdapter = new LiveDetailLiveListListViewAdapter(this, liveListView,videos);
				liveListView.setAdapter(liveListAdapter);
			}
		}
	}
	@Override
	public void onDestroyView() {
		// The adapter is null if no videos ever arrived.
		if (liveListAdapter!=null) {
			// Drops the adapter's reference to the last selected row view when this fragment's
			// views are torn down.
			liveListAdapter.setPrevSelectedView(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FFmpegPlayer ffmpegPlayer = extractFragment().extractFragmentActivity().getFFmpegPlayer();
		// A null player counts as idle, so the tap goes ahead and starts playback.
		if (ffmpegPlayer!=null&&(ffmpegPlayer.isOpening()||ffmpegPlayer.isStoping())) {
			LogUtil.d(TAG, "onItemClick ffmpegPlayer:"+ffmpegPlayer.isStoping()+" "+ffmpegPlayer.isOpening());
			showToastS(R.string.livedetail_loading_video_await);
		} else {
			// Row clicks can only come from a list with an adapter set, so liveListAdapter is
			// non-null here.
			liveListAdapter.selectedItemByPosition(position);
			extractFragment().extractFragmentActivity().playByPosition(position);
		}
	}

	/**
	 * Does not advance anything itself. It reads the activity's current playing position, so call
	 * it after the activity has moved on. It does nothing while no adapter exists.
	 */
	public void playNext() {
		if (liveListAdapter!=null) {
			int position = extractFragment().extractFragmentActivity().getCurrentPlayingPosition();
			liveListAdapter.selectedItemByPosition(position);
		}
		
	}
	
	
	
	
}
