/*
 * Requests the upcoming-lives list and asks MainActivity to show this fragment's page.
 * LiveListFragment extends it and overrides the helper, the status and the page position. onCreate
 * sets count to 8 and then calls the overridable createUIHelper, so subclasses get their own
 * helper without redoing onCreate. requestViewNetData passes status 1, starttime 0 and the current
 * page to requestLiveProdiction. That method builds the query URL and passes the response through
 * the base list listener.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.helper.LivePredictionFragmentUIHelper;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.List;

/**
 * 近期预告
 */
public class LivePredictionFragment extends BaseFragment<MainActivity, LivePredictionFragmentUIHelper>{

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TAG = LivePredictionFragment.class.getSimpleName();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * A hook so LiveListFragment can put its own helper in baseFragmentUIHelper while still using
	 * this onCreate.
	 */
	protected void createUIHelper() {
		baseFragmentUIHelper = new LivePredictionFragmentUIHelper(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// count is set before the helper exists and before any request, so every URL built here
		// uses 8 unless a subclass changes count later.
		count = 8;
		createUIHelper();
	}
		
	protected void requestShowPageData() {		
		extractFragmentActivity().extractUiHelper().showPageByPosition(1);
	}

	@Override
	protected void requestViewData() {
		// The base behaviour runs first, then the page switch; subclasses override only
		// requestShowPageData to choose which position is shown.
		super.requestViewData();
		
		requestShowPageData();
	}
	
	@Override
	public void requestViewNetData() {
		requestLiveProdiction(1, 0, page);
	}

	public void requestLiveProdiction(int status, int starttime, int page) {
		// Storing the argument in the field keeps the fragment's paging state equal to the page
		// last requested, even when a caller passes a page other than the current one.
		this.page = page;
		
		String url;
		
		// The access token is added only when logged in. In both branches count is the fragment's
		// count, 8, which the list's response listener also judges "more" by; e.g. page 2 asks for
		// items 9 to 16.
		if(MainConstants.isLoginOrNot()) {//已登陆
			url = String.format("%s?api_key=%s&access_token=%s&status=%d&starttime=%d&page=%d&count=%d",
					UrlConstants.URL_LIVE_PRODICTION, "YOUR_API_KEY", MainConstants.getAccount().getAccess_token(), status, starttime, page, count);
		}else {
			url = String.format("%s?api_key=%s&status=%d&starttime=%d&page=%d&count=%d",
					UrlConstants.URL_LIVE_PRODICTION, "YOUR_API_KEY", status, starttime, page, count);			
		}
		
		// the full url carries the access token, so only the endpoint is logged
		LogUtil.i("LivePredictionFragment_url:" + UrlConstants.URL_LIVE_PRODICTION);
		VolleyTools.requestString(url, new BaseListViewResponseListener<Live.LiveList>() {

			@Override
			protected List<Live> getList(Object object) {
				Live.LiveList liveList = (Live.LiveList) object;
				// The cast matches the listener's LiveList type argument; its lives are the rows
				// given to the list.
				return liveList.getLives();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
                // Errors are logged and shown as a long toast; no retry is made here.
                LogUtil.i("LivePredictionFragment_onErrorResponse:" + error);
				extractUiHelper().showToast("获取直播预告错误", Toast.LENGTH_LONG);
			}
		});
	}

}
