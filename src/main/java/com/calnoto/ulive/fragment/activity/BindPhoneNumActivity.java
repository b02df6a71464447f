package com.calnoto.ulive.fragment.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.pojo.User;
import com.calnoto.ulive.ui.helper.BindPhoneNumUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;

/**
 * 绑定/换绑手机页。extras: operator(true 绑定, false 换绑), mobilePhone(换绑时的旧号)；
 * 绑定成功后以结果66返回，extra mobile 为绑定的号码
 */
public class BindPhoneNumActivity extends BaseFragmentActivity<BindPhoneNumUIHelper> {

	public static final int BIND_PHONE_RESULT_CODE = 66;

	/** 已发送验证码的号码 */
	private String codeMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = BindPhoneNumActivity.class.getSimpleName();
		baseUIHelper = new BindPhoneNumUIHelper(this);
		baseUIHelper.initView();
	}

	public boolean isOperator() {
		return getIntent().getBooleanExtra("operator", false);
	}

	public String getMobilePhone() {
		return getIntent().getStringExtra("mobilePhone");
	}

	/**
	 * 发送绑定用的验证码
	 */
	public void sendMobilecodeRequest(String mobile, ProgressDialog progressDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		params.put("mobile", mobile);
		request(UrlConstants.URL_USER_SEND_MOBILE_CODE, params, mobile, progressDialog);
	}

	/**
	 * 换绑：校验旧号并向新号发送验证码
	 */
	public void updateMobileRequest(String mobile, String newMobile, ProgressDialog progressDialog) {
		progressDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		params.put("access_token", MainConstants.getAccount().getAccess_token());
		params.put("mobile", mobile);
		params.put("newmobile", newMobile);
		request(UrlConstants.URL_USER_UPDATE_MOBILE, params, newMobile, progressDialog);
	}

	private void request(String url, HashMap<String, String> params, final String mobile, final ProgressDialog progressDialog) {
		VolleyTools.requestString(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				LogUtil.i(TAG, "send code onResponse : " + response);
				progressDialog.dismiss();
				if (isResult(response)) {
					codeMobile = mobile;
					showToastS("验证码已发送");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				progressDialog.dismiss();
				showToastS(R.string.global_net_error);
			}
		});
	}

	/**
	 * 校验验证码并绑定收到验证码的号码
	 */
	public void verifyRequest(final TextView confirmTv) {
		final String mobile = codeMobile != null ? codeMobile : baseUIHelper.getBindPhoneNumNumEdt().getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		params.put("access_token", MainConstants.getAccount().getAccess_token());
		params.put("mobile", mobile);
		params.put("code", baseUIHelper.getBindPhoneNumAuthEdt().getText().toString().trim());
		confirmTv.setEnabled(false);
		VolleyTools.requestString(UrlConstants.URL_USER_BIND_MOBILE, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				LogUtil.i(TAG, "verifyRequest onResponse : " + response);
				confirmTv.setEnabled(true);
				if (isResult(response)) {
					showToastS("绑定成功");
					User user = MainConstants.getAccount().getUser();
					if (user != null) {
						user.setMobile(mobile);
						user.setMobileIsValidate(1);
						DB.getInstance(BindPhoneNumActivity.this).insertOrUpdateUser(user, false);
					}
					setResult(BIND_PHONE_RESULT_CODE, new Intent().putExtra("mobile", mobile));
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				confirmTv.setEnabled(true);
				showToastS(R.string.global_net_error);
			}
		});
	}

	/**
	 * {result:true} 时返回true，否则提示错误
	 */
	private boolean isResult(String response) {
		ResultBean result = JsonUtils.readValue(response, ResultBean.class);
		if (result != null && result.isResult()) {
			return true;
		}
		ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
		if (error != null) {
			error.dealError(this);
		}
		return false;
	}
}
