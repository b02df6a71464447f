/*
 * Wraps the Tencent SDK for QQ sign-in, for sharing a live broadcast to QQ and for sending an app
 * invite for the current account. The constructor creates the Tencent instance and stores the
 * activity in a static field shared by every instance. login keeps the caller's Handler and passes
 * listener, whose onLoginResult saves the openid, the token and an absolute expiry time in
 * MyPreferences under the user id, and isLogin and onClickInvite read those values back.
 * shareLiveToQQ builds a share Bundle and runs the SDK share call on a new thread.
 */
package com.calnoto.ulive.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.config.MyPreferences;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentSDK {
	
	/** 腾讯appID */
	public static String TENCENT_APP_ID ="YOUR_TENCENT_APP_ID";
	Handler handler;
	Tencent tencent;
	/**
	 * Because this field is static, constructing another TencentSDK replaces the activity that
	 * every existing instance uses for login, share and invite.
	 */
	static Activity activity;
	
	public TencentSDK(Activity activity) {
		TencentSDK.activity = activity;
		tencent = Tencent.createInstance(TENCENT_APP_ID,activity.getApplicationContext());
	}
	
	public static boolean isLogin() {
		MyPreferences myPreferences = new MyPreferences(CalnotoApp.getInstance());

		String accessToken = myPreferences.getTencentAccessToken(MainConstants.getAccount().getUserId() + "");
		String openId = myPreferences.getTencentUid(MainConstants.getAccount().getUserId() + "");
		// The token must be longer than one character and the openid non-empty; the stored expiry
		// is not consulted here.
		if (accessToken != null && accessToken.length() > 1 && !openId.equals("")) {
			return true;
		}
		return false;
	}
	
	public void login(Handler handler) {
		// The handler is stored before login starts because listener reports its results through
		// this field.
		this.handler = handler;
		tencent.login(activity, "all", listener);
	}
	
	/**
	 * 分享到腾讯
	 * 
	 * @param live
	 * @param listener
	 * @param url
	 */
	public void shareLiveToQQ(Live live,final IUiListener listener,String url) {
		if (live != null) {
			if (isQQInstalled(activity)) {
				
				Bundle params = new Bundle();
				// req_type is set to 1, and targetUrl is left out of the request when url is null.
				params.putInt("req_type", 1);
				if (url != null) {
					params.putString("targetUrl", url);
				}
				
				if (live.getTitle() != null) {
					"".equals(live.getTitle());
				}
				// The title is always this fixed text whatever the live's own title is, and the
				// summary takes the live's description.
				params.putString("title", "@来自校园播播");
				params.putString("summary", live.getDes());
				// A missing or blank smallimg falls back to UrlConstants.DEFAULT_HEAD, which is
				// passed as imageLocalUrl.
				String smallimg = (live==null||live.getSmallimg()==null||live.getSmallimg().trim().equals("")) ? UrlConstants.DEFAULT_HEAD : live.getSmallimg();
				params.putString("imageLocalUrl",smallimg);
				
				params.putString("appName", activity.getString(R.string.app_name));

				// The anonymous Runnable captures params, so params must stay effectively final.
				// When no listener is supplied, a default one logs the result and shows it in a
				// toast.
				new Thread(new Runnable() {
					@Override
					public void run() {
						tencent.shareToQQ(activity, params, listener==null?new IUiListener(){
							@Override
							public void onComplete(JSONObject response) {
								LogUtil.e("onComplete: " + response.toString());
								Toast.makeText(activity, "完成: "+response.toString(), Toast.LENGTH_LONG).show();
							}
							@Override
							public void onError(UiError e) {
								LogUtil.e("onComplete: " + e.errorMessage);
								try {
									LogUtil.e("onComplete1: " + new String(e.errorMessage.getBytes("iso-8859-1"),"utf-8"));
									Toast.makeText(activity, "启动失败", Toast.LENGTH_LONG).show();
								} catch (UnsupportedEncodingException encodingError) {
									encodingError.printStackTrace();
								}
							}

							@Override
							public void onCancel() {
							}
						}:listener);
					}
				}).start();
				
			
			} else {
				Toast.makeText(activity, "分享失败,没有安装QQ客户端。", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Login callback: any field missing from the response is logged, left at its default (empty
	 * string or 0) and still saved.
	 */
	IUiListener listener = new BaseLoginListener() {
		@Override
		protected void onLoginResult(JSONObject response) {
			MyPreferences myPreferences = new MyPreferences(CalnotoApp.getInstance());
			String openid = "";
			try {
				openid = response.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			myPreferences.setTencentUid(MainConstants.getAccount().getUserId() + "", openid);
			
			String access_token = "";
			try {
				access_token = response.getString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			long expires_in = 0L;
			try {
				expires_in = response.getLong("expires_in");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			long currentTime = System.currentTimeMillis();
			// expires_in arrives in seconds and is stored as an absolute time in milliseconds; for
			// example, 7776000 s at current time T becomes T + 7,776,000,000, and a missing field
			// stores just T.
			expires_in = expires_in * 1000 + currentTime; // 单位换成毫秒
			myPreferences.setTencentExpires_in(MainConstants.getAccount().getUserId() + "", expires_in+"");
			
			//凭证
			myPreferences.setTencentAccessToken(MainConstants.getAccount().getUserId() + "", access_token);
			// 1111 reports a completed login and 2222 an error, while a cancel sends nothing.
			handler.sendEmptyMessage(1111);
		}

		@Override
		public void onError(UiError e) {
			handler.sendEmptyMessage(2222);
		}
	};  

	/**
	 * 邀请
	 */
	public void onClickInvite() {
		MyPreferences myPreferences = new MyPreferences(CalnotoApp.getInstance());
		
		String openId = myPreferences.getTencentUid(MainConstants.getAccount().getUserId() + "");
		// The saved session values are loaded into the Tencent instance first so that
		// isSessionValid can judge them; without a valid session no invite is sent and nothing is
		// shown.
		tencent.setOpenId(openId);
		String access_token = myPreferences.getTencentAccessToken(MainConstants.getAccount().getUserId() + "");
		String expires_in = myPreferences.getTencentExpires_in(MainConstants.getAccount().getUserId() + "");;
		tencent.setAccessToken(access_token, expires_in);

		if (tencent.isSessionValid() && tencent.getOpenId() != null) {
			Bundle params = new Bundle();
			String url = "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif";
			params.putString("picurl", url);
			params.putString("desc", "AndroidSdk_1_3: invite description!");
			params.putString("appcustom", "AndroidSdk_1_3: invite message!");
			params.putString("act", "进入应用");
			tencent.invite(activity, params, new IUiListener() {
				@Override
				public void onError(UiError error) {
					Toast.makeText(activity, "邀请错误", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onComplete(JSONObject response) {
					Toast.makeText(activity, "邀请成功", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onCancel() {
					Toast.makeText(activity, "邀请取消", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 检查是否安装QQ客户端
	 * 
	 * @param c
	 * @return
	 */
	private static boolean isQQInstalled(Context c) {
		PackageInfo pi = null;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which leaves
			// pi null, so the method returns false.
			pi = c.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return pi != null;
	}
	
	/**
	 * onComplete passes every response to onLoginResult, which is empty here and overridden by
	 * listener; errors and cancels do nothing unless a subclass overrides them.
	 */
	class BaseLoginListener implements IUiListener {

		/**
		 * 登录成功后返回的 JSON 含 openid、access_token、expires_in 等字段。
		 */
		@Override
		public void onComplete(JSONObject response) {
			String message = "QQ_LOGIN  onComplete -- " + response.toString();
			onLoginResult(response);
		}

		protected void onLoginResult(JSONObject response) {}

		@Override
		public void onError(UiError e) {
			String message = "QQ_LOGIN  onError -- " + e.toString();
		}

		@Override
		public void onCancel() {}
	}
	
}
