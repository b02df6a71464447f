/*
 * Shows the signed-in user's profile and refills it from the cached account in onResume and
 * whenever a background or head-picture broadcast arrives. Touch events drive an elastic pull-down
 * of the header: ACTION_DOWN records the starting tops, ACTION_MOVE shifts the overall layout by a
 * damped offset, and release hands the layout to the helper's header runnable. addUserShowService
 * fetches the user's id from the server. If the reply is an error, addGetAccesstokenService gets a
 * new token with the stored credentials. On success, showData saves the account in memory and in
 * the database on a worker thread. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.calnoto.ulive.fragment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.User;
import com.calnoto.ulive.ui.helper.MyProfileUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.UIUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;

public class MyProfileActivity extends BaseFragmentActivity<MyProfileUIHelper> {
	private float currentY;
	private boolean isPullingDown;
	private BackgroundSuccessReceiver successReceiver;
	// 弹性布局的滑动最大值
	private static int maxPullOffset = 0;
	private float downY;
	private float moveDelta;
	private int startTop;
	private float lastMoveDelta;
	/**
	 * Current user, reread from the cached account in onResume and refreshMyProfile;
	 * addUserShowService and showData read it.
	 */
	private User user;
	private int bgStartTop;
	private boolean isRefreshing;
	private Request<String> userShowRequest;

	public interface onScrollFinishedListener {
		void onScrollFinished();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = MyProfileActivity.class.getSimpleName();
		baseUIHelper = new MyProfileUIHelper(this);
		baseUIHelper.initView();
		// Converts 45 dp to pixels, so a density of 2 gives 90 px; being static, the value is
		// shared by all instances and reset on each onCreate.
		maxPullOffset = (int) (45 * UIUtils.getDensity());
		requestViewData();
		successReceiver = new BackgroundSuccessReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("send.success.background");
		intentFilter.addAction("send.success.headpic");
		// Both actions reach the same receiver; the registration must be paired with
		// unregisterReceiver in onDestroy or Android reports a leaked receiver.
		registerReceiver(successReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on every resume shows profile changes made in other screens; a null user only
		// triggers the toast while the app still counts as logged in.
		user = MainConstants.getAccount().getUser();
		if (user != null) {
			LogUtil.i("MyProfileActivity_requestViewData_user : " + user.toString());
			baseUIHelper.initViewData(user);
		} else if (MainConstants.isLoginOrNot()) {
			showToastL("用户信息有误请退出重新登录");
		}
	}

	@Override
	protected void requestViewData() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Touches move the header only while the header runnable reports it is finished, so a new
		// drag cannot start during its scroll.
		if (extractUiHelper().headerRunnable.isFinish()) {

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startTop = extractUiHelper().myProfileOverallLl.getTop();
				bgStartTop = extractUiHelper().personalDefaultBgIv.getTop();
				isPullingDown = false;
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = event.getY();
				moveDelta = event.getY() - downY;
				// Damps the drag: a 100 px finger move shifts the layout by only 40 px.
				float moveResult = moveDelta / 2.5f;
				int currentTop = (int) (startTop + moveResult);
				float maxOffset = maxPullOffset;
				// Example at density 2 with a 570 px background: 185 dp is 370 px, leaving 200, so
				// a moveResult of 40 gives 40 / 200 * 90 = 18 px.
				int bgOffset = (int) (moveResult
						/ (extractUiHelper().personalDefaultBgIv.getHeight() - (int) (185 * UIUtils.getDensity()))
						* maxOffset);
				// Set when the finger has gone further down than at the previous move event.
				if ((currentY - downY - lastMoveDelta) > 0) {
					isPullingDown = true;
				}
				lastMoveDelta = currentY - downY;
				// Only a positive offset relayouts, so dragging upward leaves the layout where it
				// is.
				if (bgOffset > 0) {
					extractUiHelper().myProfileOverallLl.layout(0, currentTop - bgOffset,
							extractUiHelper().myProfileHeadRl.getWidth(),
							currentTop + extractUiHelper().myProfileOverallLl.getHeight() - bgOffset);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isPullingDown = false;
				// Passes density minus the current top as the scroll distance; at density 2 and
				// top 50 that is -48 px.
				extractUiHelper().headerRunnable
						.scrollByView(
								(int) (UIUtils.getDensity()
										- extractUiHelper().myProfileOverallLl.getTop()),
								extractUiHelper().myProfileOverallLl);
				break;
			default:
				break;
			}
		}
		// The base class still gets every event and its result is returned.
		return super.onTouchEvent(event);
	}

	/**
	 * 刷新用户信息
	 */
	public void refreshMyProfile() {
		isRefreshing = true;
		user=null;
		user=MainConstants.getAccount().getUser();
		LogUtil.i("MyProfileActivity_refreshMyProfile : " + user);
		baseUIHelper.initViewData(user);
	}

	/**
	 * 获取用户详细信息
	 */
	public void addUserShowService() {
		// Requires user to be set, as by onResume; an empty name sends no request.
		if (!TextUtils.isEmpty(user.getName())) {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("username", user.getName());
			postParams.put("access_token", MainConstants.getAccount().getAccess_token());
			postParams.put("api_key", "YOUR_API_KEY");
			userShowRequest = VolleyTools.requestString(UrlConstants.URL_USER_SHOW,
					postParams, new Response.Listener<String>() {

						@Override
						public void onResponse(String response, Request<String> request) {
							LogUtil.i("user show ="+response.toString());
							if (response != null && !"".equals(response)) {
								// 解析成功
								User servUser = JsonUtils.readValue(response, User.class);
								if (servUser == null) {
									// 解析错误
									ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
									if (error != null) {
										Toast.makeText(CalnotoApp.getInstance(), error.getError_description(), Toast.LENGTH_SHORT)
												.show();
										addGetAccesstokenService("您的登陆信息已过期，请重新刷新个人信息");
									}
								} else {
									// Only the id is taken from the server's user before showData
									// persists the local one.
									user.setId(servUser.getId());
									showData();
									isRefreshing = false;
								}
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError, Request<?> request) {
							isRefreshing = false;
						}
					});
		}
	}

	/**
	 * 登录信息过期：用保存的帐号密码重新获取access_token，成功后提示hint
	 */
	public void addGetAccesstokenService(final String hint) {
		// Renews the session with a password grant, using the name and password kept on the cached
		// account.
		final AccessToken account = MainConstants.getAccount();
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("grant_type", "password");
		postParams.put("username", account.getUserName());
		postParams.put("password", account.getPassword());
		postParams.put("api_key", "YOUR_API_KEY");
		postParams.put("secret_key", "YOUR_SECRET_KEY");
		VolleyTools.requestString(UrlConstants.URL_OAUTH2_ACCESS_TOKEN, postParams, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				final AccessToken at = JsonUtils.readValue(response, AccessToken.class);
				if (at != null && at.getAccess_token() != null) {
					// Id and name come from the nested user; password and login source are carried
					// over from the previous account.
					at.setUserId(at.getUser().getId());
					at.setUserName(at.getUser().getName());
					at.setPassword(account.getPassword());
					at.setFrom(account.getFrom());
					MainConstants.setAccount(at);
					// The database write runs off the main thread.
					new Thread() {
						public void run() {
							DB.getInstance(MyProfileActivity.this).updateByUserId(at, 1);
						};
					}.start();
					showToastS(hint);
				}
			}
		}, null);
	}

	/**
	 * 显示数据
	 */
	public void showData() {
		// Attaches user to the cached account and stores both the account row and the user row in
		// the background.
		extractUiHelper().loadUserPic(user);
		final AccessToken account = MainConstants.getAccount();
		account.setUser(user);
		MainConstants.setAccount(account);
		new Thread() {
			public void run() {
				DB.getInstance(MyProfileActivity.this).updateByUserId(account,1);
				DB.getInstance(MyProfileActivity.this).insertOrUpdateUser(user, false);
			};
		}.start();
	}

	/**
	 * 刷新广播接受者
	 */
	final class BackgroundSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			LogUtil.i("MyProfileActivity_backgroundSuccessReceiver : " + intent.getAction());

			// The intent's contents are not read; either action reloads from the cached account.
			refreshMyProfile();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9:
			// Only request code 9 together with AccountSetActivity's logout result opens
			// MainActivity.
			if (resultCode == AccountSetActivity.LOGOUT_RESULT_CODE) {
				startActivity(new Intent(this, MainActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (successReceiver != null) {
			unregisterReceiver(successReceiver);
		}
	}
}
