package com.calnoto.ulive.fragment.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.config.MyPreferences;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.pojo.User;
import com.calnoto.ulive.share.SinaSDK;
import com.calnoto.ulive.share.TencentSDK;
import com.calnoto.ulive.ui.helper.AccountSetUIHelper;
import com.calnoto.ulive.upload.UploadBean;
import com.calnoto.ulive.upload.UploadListenerImp;
import com.calnoto.ulive.upload.UploadManager;
import com.calnoto.ulive.upload.UploadTask;
import com.calnoto.ulive.utils.BitmapUtil;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MediaUtils;
import com.calnoto.ulive.utils.PreferencesUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.UUID;

/**
 * 帐号设置页：头像、昵称、手机绑定、新浪/QQ绑定、退出登录。退出后以结果9返回个人中心
 */
public class AccountSetActivity extends BaseFragmentActivity<AccountSetUIHelper> {

	public static final int ALBUM_REQUEST_CODE = 2;
	public static final int CAMERA_REQUEST_CODE = 3;
	public static final int NICKNAME_REQUEST_CODE = 10;
	public static final int BIND_PHONE_REQUEST_CODE = 66;
	public static final int LOGOUT_RESULT_CODE = 9;

	/** 已选了新头像 */
	public boolean isPicSelect;

	private MediaUtils mediaUtils;
	private MyPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = AccountSetActivity.class.getSimpleName();
		preferences = new MyPreferences(this);
		baseUIHelper = new AccountSetUIHelper(this);
		baseUIHelper.initView();
		registerReceiver(headPicReceiver, new IntentFilter("send.success.headpic"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(headPicReceiver);
	}

	/**
	 * 头像上传成功：显示服务器上的新头像
	 */
	private BroadcastReceiver headPicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isPicSelect = false;
			baseUIHelper.initViewData(MainConstants.getAccount().getUser());
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		baseUIHelper.initViewData(MainConstants.getAccount().getUser());
	}

	private String userKey() {
		return MainConstants.getAccount().getUserId() + "";
	}

	/**
	 * 已有新浪凭证，帐号即已绑定新浪
	 */
	public void sinaSdkInfo() {
		PreferencesUtils.getInstance().putBoolean(PreferencesUtils.ACCOUNT_BIND_SINA, true);
	}

	/**
	 * 已有QQ凭证时返回true，并记为已绑定QQ
	 */
	public boolean monitorTencent() {
		boolean login = TencentSDK.isLogin();
		if (login) {
			PreferencesUtils.getInstance().putBoolean(PreferencesUtils.ACCOUNT_BIND_QQ, true);
		}
		return login;
	}

	public void initMediaUtils() {
		if (mediaUtils == null) {
			mediaUtils = new MediaUtils(this);
		}
	}

	/**
	 * 拍照
	 */
	public void photograph() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SinaSDK.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ALBUM_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null) {
				initMediaUtils();
				showPic(mediaUtils.getAbsoluteImagePath(data.getData()));
			}
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				String path = MainConstants.URL_PHOTO + "/head_" + System.currentTimeMillis() + ".jpg";
				if (BitmapUtil.createFileByBitmap((Bitmap) data.getExtras().get("data"), path)) {
					showPic(path);
				}
			}
			break;
		case NICKNAME_REQUEST_CODE:
			baseUIHelper.initViewData(MainConstants.getAccount().getUser());
			break;
		case BIND_PHONE_REQUEST_CODE:
			if (resultCode == BindPhoneNumActivity.BIND_PHONE_RESULT_CODE && data != null) {
				baseUIHelper.setBindAfterView(true, data.getStringExtra("mobile"));
			}
			break;
		}
	}

	/**
	 * 显示选中的头像(缩到约200像素)
	 */
	private void showPic(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			showToastS("图片不存在");
			return;
		}
		isPicSelect = true;
		baseUIHelper.setUserPhoto(bitmap);
		// 上传新头像，成功后服务器返回的用户存入帐号并发出广播 send.success.headpic
		UploadBean uploadBean = new UploadBean(UUID.randomUUID().toString(), MainConstants.getAccount().getUserId(),
				UploadBean.UPLOAD_TYPE_HEAD, path);
		UploadManager.getInstance().addUploadTask(new UploadTask(uploadBean, new UploadListenerImp()));
	}

	/**
	 * 解绑手机
	 */
	public void unbindMobile(String mobile) {
		HashMap<String, String> params = params();
		params.put("mobile", mobile);
		VolleyTools.requestString(UrlConstants.URL_USER_UNBIND_MOBILE, params, new ResultListener() {
			@Override
			void onResult() {
				User user = MainConstants.getAccount().getUser();
				if (user != null) {
					user.setMobile(null);
					user.setMobileIsValidate(0);
					DB.getInstance(AccountSetActivity.this).insertOrUpdateUser(user, false);
				}
				baseUIHelper.setUnBindAfterView();
			}
		}, errorListener);
	}

	/**
	 * 绑定/解绑新浪微博，未授权时先登录
	 */
	public void bindSins(boolean bind) {
		if (!bind) {
			unbindThirdParty("sina", 1);
		} else if (SinaSDK.isLogin()) {
			bindThirdParty("sina", 1, preferences.getSinaUid(MainConstants.getAccount().getUserId()),
					preferences.getSinaAccessToken(userKey()));
		} else {
			SinaSDK.login(this, loginHandler, false);
		}
	}

	/**
	 * 绑定/解绑QQ，未授权时先登录
	 */
	public void bindQQ(boolean bind) {
		if (!bind) {
			unbindThirdParty("qq", 2);
		} else if (TencentSDK.isLogin()) {
			bindThirdParty("qq", 2, preferences.getTencentUid(userKey()), preferences.getTencentAccessToken(userKey()));
		} else {
			new TencentSDK(this).login(loginHandler);
		}
	}

	/**
	 * 新浪登录成功为0，QQ登录成功为1111
	 */
	private Handler loginHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				bindSins(true);
			} else if (msg.what == 1111) {
				bindQQ(true);
			}
			return true;
		}
	});

	private void bindThirdParty(String app, final int source, String openuid, String token) {
		HashMap<String, String> params = params();
		params.put("app", app);
		params.put("openuid", openuid);
		params.put("access_token_ex", token);
		VolleyTools.requestString(UrlConstants.URL_USER_BIND_THIRDPART, params, new ResultListener() {
			@Override
			void onResult() {
				baseUIHelper.setbindThirdPpartyView(source, true);
			}
		}, errorListener);
	}

	private void unbindThirdParty(String app, final int source) {
		HashMap<String, String> params = params();
		params.put("app", app);
		VolleyTools.requestString(UrlConstants.URL_USER_UNBIND_THIRDPART, params, new ResultListener() {
			@Override
			void onResult() {
				// 清掉凭证，下次进入不再显示已绑定
				if (source == 1) {
					preferences.setSinaAccessToken(userKey(), new Bundle());
				} else {
					preferences.setTencentAccessToken(userKey(), "");
				}
				baseUIHelper.setbindThirdPpartyView(source, false);
			}
		}, errorListener);
	}

	/**
	 * 退出登录：服务器有应答即清除本地登录态，以结果9返回
	 */
	public void logoutRequest(final Dialog dialog) {
		VolleyTools.requestString(UrlConstants.URL_USER_LOGOUT, params(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				LogUtil.i(TAG, "logoutRequest onResponse : " + response);
				dialog.dismiss();
				DB.getInstance(AccountSetActivity.this).updateLoginUserAll();
				MainConstants.setAccount(null);
				PreferencesUtils.getInstance().putBoolean(PreferencesUtils.ACCOUNT_BIND_SINA, false);
				PreferencesUtils.getInstance().putBoolean(PreferencesUtils.ACCOUNT_BIND_QQ, false);
				setResult(LOGOUT_RESULT_CODE);
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				dialog.dismiss();
				showToastS(R.string.global_net_error);
			}
		});
	}

	/**
	 * 完成。新头像在选中时已开始上传，这里只关闭本页
	 */
	public void saveEditUpdate() {
		finish();
	}

	private HashMap<String, String> params() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		params.put("access_token", MainConstants.getAccount().getAccess_token());
		return params;
	}

	/**
	 * {result:true} 时调用onResult，否则提示错误
	 */
	abstract class ResultListener implements Response.Listener<String> {
		abstract void onResult();

		@Override
		public void onResponse(String response, Request<String> request) {
			LogUtil.i(TAG, "onResponse : " + response);
			ResultBean result = JsonUtils.readValue(response, ResultBean.class);
			if (result != null && result.isResult()) {
				onResult();
			} else {
				ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
				showToastS(error != null && error.getError_description() != null ? error.getError_description()
						: getString(R.string.global_doit_failure));
			}
		}
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, Request<?> request) {
			showToastS(R.string.global_net_error);
		}
	};
}
