/*
 * Loads the comment list for a live room by querying posts under the live's topic name, one page
 * at a time, and passes them to the base fragment's list-view response handling. page and count
 * are base-class fields, so paging is driven there. This class only supplies the query parameters
 * and the way to pull the post list out of the parsed WeiboTrend.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;

import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.pojo.Weibo;
import com.calnoto.ulive.ui.helper.LiveDetailCommentFragmentUIHelper;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播室-评论
 * @see LiveDetailCommentFragmentUIHelper
 */
public class LiveDetailCommentFragment extends BaseFragment<LiveDetailActivity, LiveDetailCommentFragmentUIHelper>{ 
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TAG = LiveDetailCommentFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new LiveDetailCommentFragmentUIHelper(this);
	}
	
	@Override
	public void requestViewNetData() {
		Live live = this.extractFragmentActivity().getLive();

		String url = UrlConstants.LIVE_DETAIL_COMMENT_URL;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("api_key", "YOUR_API_KEY");
		// The topic name is URL-encoded as UTF-8 by the base helper before it is sent in the
		// trends field.
		map.put("trends", this.encodeUtf8Url(live.getTopic_name()));
		map.put("uid", "0");
		map.put("page", String.valueOf(page));
		map.put("count", String.valueOf(count));
		map.put("attachtype", "0");
		map.put("blogtype", "0");
		map.put("width", String.valueOf(160));
		map.put("height", String.valueOf(120));
		// access_token is always sent as an empty string here, whether or not the user is logged
		// in.
		map.put("access_token", "");

		VolleyTools.requestString(url, map, new BaseListViewResponseListener<Weibo.WeiboTrend>(){
			@Override
			protected List<Weibo> getList(Object object) {
				// The cast matches the listener's WeiboTrend type argument; its statuses become
				// the rows shown in the list.
				Weibo.WeiboTrend weiboTrend = (Weibo.WeiboTrend)object;
				return weiboTrend.getStatuses();
			}
			
		}, new BaseListViewErrorListener());
	}



}
