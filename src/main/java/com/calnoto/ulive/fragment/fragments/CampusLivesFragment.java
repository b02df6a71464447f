/*
 * Drives the campus page, which holds two lists on one screen: predictions of upcoming lives and
 * current campus lives. Each list has its own LivesListener, which stores that list's page and
 * page size and receives its responses. A first show requests both lists, while a refresh or
 * load-more on one list requests only that list. Each response is passed on as a map tagging the
 * data with its list type.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;

import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.helper.CampusLivesFragmentUIHelper;
import com.calnoto.ulive.utils.ListViewResponseListenerWraper;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园直播(主页面第0页)：上面是即将开始的直播，下面是校园直播
 */
public class CampusLivesFragment extends BaseFragment<MainActivity, CampusLivesFragmentUIHelper> {

	/**
	 * 列表类型，即请求参数type
	 */
	public enum LiveType {
		/**
		 * The values are sent as the request's type parameter: PRODICTION is 1 and LIVE is 2.
		 */
		PRODICTION(1), LIVE(2);

		private final int val;

		LiveType(int val) {
			this.val = val;
		}

		public int getVal() {
			return val;
		}
	}

	/**
	 * 即将开始的直播：先取3条，列表只显示两行；下拉展开后按10条一页
	 */
	private final LivesListener predictionListener = new LivesListener(LiveType.PRODICTION, 3);
	private final LivesListener liveListener = new LivesListener(LiveType.LIVE, 10);
	/**
	 * 正在刷新或加载更多的列表，null时两个列表都请求
	 */
	private LivesListener askingListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TAG = CampusLivesFragment.class.getSimpleName();
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new CampusLivesFragmentUIHelper(this);
	}

	@Override
	public void requestViewNetData() {
		// A list's onRefresh or onMore sets askingListener before the wrapper handles it, so a
		// call here that finds it set requests only that list. The field is then cleared, so the
		// next plain call, such as a first show, asks for both lists again.
		if (askingListener == null) {
			requestLives(predictionListener);
			requestLives(liveListener);
		} else {
			requestLives(askingListener);
			askingListener = null;
		}
	}

	private void requestLives(LivesListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		// The access token is added only for a logged-in account; otherwise the request carries no
		// token.
		if (MainConstants.isLoginOrNot()) {
			params.put("access_token", MainConstants.getAccount().getAccess_token());
		}
		params.put("type", String.valueOf(listener.type.getVal()));
		// Page and count come from the listener, not the fragment, so the two lists page
		// independently.
		params.put("page", String.valueOf(listener.getPage()));
		params.put("count", String.valueOf(listener.getCount()));
		// The same listener object receives the response, so its page state and the data it parses
		// stay paired with its list.
		VolleyTools.requestString(UrlConstants.URL_CAMPUS_LIVES, params, listener, new BaseListViewErrorListener());
	}

	/**
	 * 一个列表的应答：把列表类型和数据包成 {"type": Integer, "obj": Live.LiveList} 交给UIHelper
	 */
	final class LivesListener extends ListViewResponseListenerWraper<CampusLivesFragment, Live.LiveList> {
		final LiveType type;

		LivesListener(LiveType type, int count) {
			super(CampusLivesFragment.this, count);
			this.type = type;
		}

		@Override
		protected List<?> getList(Live.LiveList liveList) {
			return liveList.getLives();
		}

		@Override
		protected Object wrapViewData(Live.LiveList data) {
			// For example, a prediction response becomes {"type": 1, "obj": liveList}, which lets
			// the UIHelper tell which list to fill.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", type.getVal());
			map.put("obj", data);
			return map;
		}

		@Override
		public void onRefresh() {
			// Marks this list as the one asking before the wrapper's refresh runs, so
			// requestViewNetData requests only this list.
			askingListener = this;
			super.onRefresh();
		}

		@Override
		public void onMore() {
			askingListener = this;
			super.onMore();
		}
	}
}
