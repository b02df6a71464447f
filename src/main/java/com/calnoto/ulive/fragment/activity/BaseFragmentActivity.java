package com.calnoto.ulive.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.pojo.UpdateClientBean;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.UIUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;
import com.calnoto.ulive.view.BasePullToRefreshListView;

import org.json.JSONObject;

import java.util.Map;

/**
 * 所有页面的基类：持有页面的UIHelper并把生命周期转给它；也是页面中列表的刷新/更多监听
 */
public abstract class BaseFragmentActivity<H extends BaseFragmentActivityUIHelper> extends FragmentActivity
		implements BasePullToRefreshListView.OnRefreshListener, BasePullToRefreshListView.OnMoreListener {

	protected String TAG = BaseFragmentActivity.class.getSimpleName();

	/**
	 * 子类在 super.onCreate 之后创建
	 */
	protected H baseUIHelper;

	/**
	 * 列表请求的页号，刷新时回到1
	 */
	protected int page = 1;
	protected static final int LIVE_PAGE_COUNT = 10;

	/**
	 * 网络状态变化的广播
	 */
	protected IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
	}

	public H extractUiHelper() {
		return baseUIHelper;
	}

	/**
	 * 请求页面数据，子类按需实现
	 */
	protected void requestViewData() {
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestViewData();
	}

	@Override
	public void onMore() {
		requestViewData();
	}

	/**
	 * 请求一页直播(第page页，每页LIVE_PAGE_COUNT个，登录时带access_token)，交给UIHelper的
	 * refreshListViewData(直播列表, 是否第一页, 是否还有更多)
	 */
	protected void requestLivePage(String url, Map<String, String> params) {
		params.put("api_key", "YOUR_API_KEY");
		if (MainConstants.isLoginOrNot()) {
			params.put("access_token", MainConstants.getAccount().getAccess_token());
		}
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(LIVE_PAGE_COUNT));
		VolleyTools.requestString(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				Live.LiveList liveList = JsonUtils.readValue(response, Live.LiveList.class);
				if (liveList == null) {
					showToastS(R.string.global_receive_net_data_error);
					return;
				}
				baseUIHelper.refreshListViewData(liveList, page == 1, liveList.getLives().size() >= LIVE_PAGE_COUNT);
				page++;
			}
		}, null);
	}

	/**
	 * 静默检查新版本，有新版本时提示更新
	 */
	public void requestNewVersionUpdate() {
		final UIUtils uiUtils = new UIUtils(this);
		uiUtils.addUpdateService(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, Request<JSONObject> request) {
				UpdateClientBean bean = JsonUtils.readValue(response.toString(), UpdateClientBean.class);
				if (bean != null && bean.getResult() != null && UIUtils.needUpdateNewVersion(bean) && !isFinishing()) {
					uiUtils.updateVersion(bean);
				}
			}
		});
	}

	public void showToastS(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToastS(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToastL(int text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showToastL(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideInputUI() {
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (baseUIHelper != null) {
			baseUIHelper.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (baseUIHelper != null) {
			baseUIHelper.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (baseUIHelper != null) {
			baseUIHelper.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (baseUIHelper != null) {
			baseUIHelper.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (baseUIHelper != null) {
			baseUIHelper.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (baseUIHelper != null) {
			baseUIHelper.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (baseUIHelper != null) {
			baseUIHelper.onNewIntent(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (baseUIHelper != null) {
			baseUIHelper.onCreateOptionsMenu(menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (baseUIHelper != null && baseUIHelper.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
	}
}
